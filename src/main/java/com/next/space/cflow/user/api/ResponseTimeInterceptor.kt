/*
 * Reads the Date header of each response, converts it to epoch milliseconds and passes it to
 * ServerTimeConfig.rectifyTime, then returns the response untouched.
 */
package com.next.space.cflow.user.api

import android.os.Build

import java.time.Instant
import java.time.format.DateTimeFormatter
import java.util.Locale

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 解析response时间，矫正本地时间
 */
class ResponseTimeInterceptor :Interceptor{
    companion object{
        /**
         * Null below API 26, where java.time is absent; the English locale keeps day and month
         * names parseable.
         */
        val dateFormat:DateTimeFormatter? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DateTimeFormatter.ofPattern(
                "EEE, dd MMM yyyy HH:mm:ss z",
                Locale.ENGLISH
            )
        } else null
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        /**
         * 解析response时间
         */
        try {
            // A missing header or a pre-26 device yields null and skips correction, and parse
            // errors fall into the empty catch.
            val milliSecond = response.header("Date")?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Instant.from(dateFormat?.parse(it)).toEpochMilli()
                } else {
                    null
                }
            }
            milliSecond?.let {
                ServerTimeConfig.rectifyTime(it)
            }
        }catch (e: Exception){

        }

        return response
    }
}
