/*
 * Click stream that passes only the first click in each window (1000 ms by default) and emits the
 * clicked view itself.
 */
package com.next.space.cflow.arch.rxbinding

import android.view.View
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

fun View.clicksThrottle(windowDurationMs: Long = 1000): Observable<View> {
    return clicks()
        .throttleFirst(windowDurationMs, TimeUnit.MILLISECONDS)
        .map { this }
}
