/*
 * Exposes RxJava's io scheduler as a coroutine dispatcher, built lazily once and shared by every
 * Dispatchers.RxIO read.
 */
package com.next.space.cflow.arch.coroutine

import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.asCoroutineDispatcher

private val rxIoDispatcher by lazy { Schedulers.io().asCoroutineDispatcher() }
val Dispatchers.RxIO: CoroutineDispatcher
    get() = rxIoDispatcher
