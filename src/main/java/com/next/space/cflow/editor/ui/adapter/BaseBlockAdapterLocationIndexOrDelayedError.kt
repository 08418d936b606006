/*
 * Rx flatMap step for a located index: a non-negative index is emitted as is, while a negative one
 * becomes a stream that errors through LocationIndexThrower after 100 ms. For example, 0 passes,
 * but -1 fails after the delay.
 */
package com.next.space.cflow.editor.ui.adapter

import com.next.space.cflow.editor.utils.toObservable

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import java.util.concurrent.TimeUnit

/**
 * Description:index小于0时延迟100毫秒后抛出异常，否则直接发射index
 */
internal object BaseBlockAdapterLocationIndexOrDelayedError : Function<Int, ObservableSource<out Int>> {
    override fun apply(integer: Int): ObservableSource<out Int> {
        return if (integer < 0) Observable.timer(
            100L,
            TimeUnit.MILLISECONDS
        ).map(LocationIndexThrower)
        else integer.toObservable()
    }
}
