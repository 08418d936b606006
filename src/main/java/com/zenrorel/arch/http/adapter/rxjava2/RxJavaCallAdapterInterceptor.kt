package com.zenrorel.arch.http.adapter.rxjava2

import retrofit2.Call

/**
 * Sees the RxJava stream built for each call of an API interface and returns the stream the caller
 * gets (the same one or a new one).
 */
interface RxJavaCallAdapterInterceptor {
    /**
     * @param call            the call of the stream
     * @param args            the arguments the service method was called with, when known
     * @param rxJavaObservable the Observable, Flowable, Single, Maybe or Completable built for the call
     */
    fun adapt(call: Call<*>, args: Array<Any>?, rxJavaObservable: Any): Any
}
