/*
 * Rx function that replaces whatever error reaches it with the server error captured when it was
 * constructed, so downstream sees that server error instead.
 */
package com.next.space.cflow.editor.ui.repo

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * 将任意错误替换为原始服务器错误的 Rx 函数。
 */
internal class RethrowServerErrorFunction(private val serverThrowable: Throwable) : Function<Throwable, ObservableSource<out Long>> {
    override fun apply(it: Throwable): ObservableSource<out Long> {
        return Observable.error(serverThrowable)
    }
}
