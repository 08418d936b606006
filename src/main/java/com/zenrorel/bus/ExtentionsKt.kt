/*
 * Kotlin extension shortcuts that forward posting and subscribing to RxBus.
 */
package com.zenrorel.bus

import io.reactivex.rxjava3.core.Observable

fun <T> T.postEvent(): Boolean {
    return RxBus.postEvent(this)
}

fun <T> Class<T>.subscribeEvent(sticky: Boolean = false): Observable<T> {
    return RxBus.subscribeEvent(this, sticky)
}
