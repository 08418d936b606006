/*
 * Rx function that ignores the row count emitted by the preceding removal and returns an
 * Observable that fails with the server error captured when it was constructed.
 */
package com.next.space.cflow.editor.ui.repo

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * 删除后重新抛出服务器错误的 Rx 函数。
 *
 * 该类实现了 [Function] 接口，在成功删除本地块后，
 * 将服务器原始错误继续向下游传播。
 */
internal class ErrorAfterRemoveFunction(private val serverThrowable: Throwable) : Function<Long, ObservableSource<out Unit>> {
    override fun apply(it: Long): ObservableSource<out Unit> {
        return Observable.error(serverThrowable)
    }
}
