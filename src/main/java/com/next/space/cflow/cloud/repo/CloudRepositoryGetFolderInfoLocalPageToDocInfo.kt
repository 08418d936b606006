package com.next.space.cflow.cloud.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.DocInfoDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * A page stored locally and not deleted stands in for the refused server answer; a deleted one
 * ends with the server's error.
 */
internal class CloudRepositoryGetFolderInfoLocalPageToDocInfo(
    private val serverThrowable: Throwable,
) : Function<BlockDTO, ObservableSource<out DocInfoDTO>> {
    override fun apply(page: BlockDTO): ObservableSource<out DocInfoDTO> {
        if (page.status != BlockStatus.NORMAL) {
            return Observable.error(serverThrowable)
        }
        return Observable.just(DocInfoDTO().apply {
            blocks[page.uuid.orEmpty()] = page
        })
    }
}
