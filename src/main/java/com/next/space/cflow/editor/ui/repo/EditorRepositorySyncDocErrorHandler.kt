package com.next.space.cflow.editor.ui.repo

import com.next.space.cflow.block.BlockRepository
import com.zenrorel.arch.http.ResponseException
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * 处理 syncDocInfoToLocal 错误的 Function 类。
 *
 * 当服务端返回错误码 1403 时，删除本地数据库中对应 uuid 的块，
 * 然后继续抛出原始服务端错误；其余错误直接抛出。
 */
internal class EditorRepositorySyncDocErrorHandler(
    private val doc: String,
) : Function<Throwable, ObservableSource<out Unit>> {

    /**
     * A 1403 response clears the local doc block before the stream fails, so the failure always
     * reaches the caller either way.
     */
    override fun apply(serverThrowable: Throwable): ObservableSource<out Unit> {
        // 仅处理错误码为 1403 的 ResponseException
        return if (serverThrowable is ResponseException && serverThrowable.code == 1403) {
            BlockRepository.getBox()
                .map(RemoveBlockByUuidFunction(doc)) // 根据 uuid 删除本地文档块
                .onErrorResumeNext(
                    RethrowServerErrorFunction(serverThrowable)
                ) // 如果删除出错，继续抛出原始服务端错误
                .flatMap(ErrorAfterRemoveFunction(serverThrowable)) // 将原始错误向下游传播
        } else {
            Observable.error(serverThrowable)
        }
    }

}
