/*
 * Recovers from a folder-info error by first handling it as a possible deleted-document state,
 * then reading the folder triple from the local database.
 */
package com.next.space.cflow.cloud.repo

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.common.BlockHandleDeletedThoroughStateFunction

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import kotlin.Triple

internal class CloudRepositoryGetFolderInfoErrorDbFallback(
    private val doc: String,
) : Function<Throwable, ObservableSource<out Triple<BlockDTO, List<BlockDTO>, List<BlockDTO>>>> {
    /**
     * Each item that the deleted-state step emits starts one database read. If that step emits an
     * error instead, no read happens and the error goes downstream.
     */
    override fun apply(it: Throwable): ObservableSource<out Triple<BlockDTO, List<BlockDTO>, List<BlockDTO>>> {
        // 先按删除状态处理错误，再从本地库读取
        return Observable.just(it)
            .flatMap(BlockHandleDeletedThoroughStateFunction(doc))
            .flatMap { CloudRepository.getFolderInfoInDb(doc) }
    }
}
