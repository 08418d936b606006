/*
 * Failure handling, applied by BaseCallAdapter.adapt to each adapted Observable. An item that is
 * an unsuccessful BaseResultDto is thrown as ResponseException. Because it is thrown inside
 * doOnNext, it flows into the onErrorResumeNext below along with upstream errors. There each error
 * is either consumed by handleError or reported through sendError and re-emitted.
 */
@file:JvmName("BaseCallAdapterKt")

package com.next.space.cflow.arch.http

import com.next.space.cflow.arch.http.model.BaseResultDto
import com.zenrorel.arch.http.ResponseException
import io.reactivex.rxjava3.core.Observable
import okhttp3.Request

fun <T> Observable<T>.checkBaseResult(request: Request): Observable<T> {
    return doOnNext {
        if (it is BaseResultDto<*>) {
            if (!it.isSuccess) {
                throw ResponseException(it.code, it.msg, it, request)
            }
        }
    }.onErrorResumeNext { error ->
        if (BaseCallAdapter.handleError(error, request)) {
            Observable.empty()
        } else {
            BaseCallAdapter.sendError(error, request)
            Observable.error(error)
        }
    }
}
