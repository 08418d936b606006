@file:JvmName("OkHttpClientBuilderKt")

package com.zenrorel.arch.http

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * The OkHttp builder every client of the app starts from (the app's timeouts).
 */
fun OkHttpClientBuilder(): OkHttpClient.Builder {
    return OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
}
