package com.next.space.cflow.arch.http

import android.util.Log
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.config.BuildConfig
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Logs each request and its response: whole bodies in debug builds, the request line, status and
 * timing otherwise. Lines go to logcat in debug builds and to the local log file when the "Http"
 * tag is kept. The token header is never written out.
 */
class BaseHttpLoggerInterceptor : Interceptor {

    private val delegate = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            if (BuildConfig.DEBUG) {
                Log.d(TAG, message)
            }
            if (saveLogForTag(TAG)) {
                enqueueLog(LogLevel.D, TAG, message)
            }
        }
    }).apply {
        level = if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.BASIC
        redactHeader("Authorization")
        redactHeader("Share-Password")
        redactHeader("x-set-token")
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        return delegate.intercept(chain)
    }

    companion object {
        private const val TAG = "Http"
    }
}
