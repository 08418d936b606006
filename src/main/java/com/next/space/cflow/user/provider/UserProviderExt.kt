/*
 * Subscribes the source only after checkBlockLimit emits, once per emitted Unit. A check error
 * skips it.
 */
@file:JvmName("UserProviderKt")

package com.next.space.cflow.user.provider

import io.reactivex.rxjava3.core.Observable

/**
 * 检测空间中多维表的记录是否超限，没超限的话才执行
 * */
fun <T> Observable<T>.checkBlockLimit(spaceId: String? = null): Observable<T> {
    return UserProvider.getInstance().checkBlockLimit(spaceId)
        .flatMap { this }
}
