/*
 * Top-level tracking helpers. sendAppLog builds and sends an AppLogBuilder on the io scheduler,
 * while the String extensions send at once on the caller's thread.
 */
@file:JvmName("DataTrackerKt")

package com.next.space.cflow.user.provider.tracker

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONObject

/**
 *
 * 事件上传都在子线程
 */
fun sendAppLog(builder: (AppLogBuilder) -> Unit) {
    // The builder lambda also runs on the io thread, not the caller's.
    val observable = Observable.fromCallable {
        val appLogBuilder = AppLogBuilder()
        builder.invoke(appLogBuilder)
        appLogBuilder.send()
    }.subscribeOn(Schedulers.io()) // 在io线程中执行耗时操作
    // Errors from building or sending are dropped, and the subscription is not kept.
    observable.onErrorComplete().subscribe()
}


fun <T> String?.trackEvent(vararg pairs: Pair<String, T>) {
    // A null or empty event name sends nothing.
    if (this.isNullOrEmpty()) return
    try {
        val jsonObject = JSONObject()
        pairs.forEach {
            jsonObject.put(it.first, it.second)
        }
        DataTrackerUtils.trackEvent(this, jsonObject)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}


fun String?.trackEvent() {
    if (this.isNullOrEmpty()) return
    DataTrackerUtils.trackEvent(this)
}
