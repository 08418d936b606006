package com.zenrorel.arch.http.interceptor

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Feeds failed requests (an exception, or an unsuccessful HTTP answer) to onFeedHttpException with
 * a log of the request and answer; the call itself is not changed.
 */
open class HttpExceptionFeedInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val start = System.nanoTime()
        val response: Response
        try {
            response = chain.proceed(request)
        } catch (e: IOException) {
            val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start)
            if (shouldFeedHttpException(request, null, e)) {
                onFeedHttpException(request, null, e, tookMs)
            }
            throw e
        }
        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start)
        if (shouldFeedHttpException(request, response, null)) {
            onFeedHttpException(request, response, null, tookMs)
        }
        return response
    }

    /**
     * By default every exception and every unsuccessful (non 2xx/3xx) answer is fed.
     */
    open fun shouldFeedHttpException(request: Request, response: Response?, throwable: Throwable?): Boolean {
        return throwable != null || (response != null && response.code >= 400)
    }

    /**
     * Builds the log of the failure and hands it on.
     */
    open fun onFeedHttpException(request: Request, response: Response?, throwable: Throwable?, tookMs: Long) {
        onFeedHttpException(request, response, throwable, tookMs, buildLog(request, response, throwable, tookMs))
    }

    open fun onFeedHttpException(
        request: Request,
        response: Response?,
        throwable: Throwable?,
        tookMs: Long,
        resultLog: String
    ) {
        Log.w(TAG, resultLog)
    }

    protected fun buildLog(request: Request, response: Response?, throwable: Throwable?, tookMs: Long): String {
        return buildString {
            append("--> ").append(request.method).append(' ').append(request.url)
            request.headers.forEach { (name, value) ->
                append('\n').append(name).append(": ").append(value)
            }
            request.body?.let { body ->
                try {
                    val buffer = Buffer()
                    body.writeTo(buffer)
                    if (buffer.size <= MAX_BODY_LOG) {
                        append('\n').append(buffer.readUtf8())
                    } else {
                        append("\n(").append(buffer.size).append("-byte body)")
                    }
                } catch (e: Throwable) {
                    append("\n(body not readable)")
                }
            }
            if (response != null) {
                append("\n<-- ").append(response.code).append(' ').append(response.message)
                    .append(" (").append(tookMs).append("ms)")
                try {
                    append('\n').append(response.peekBody(MAX_BODY_LOG).string())
                } catch (e: Throwable) {
                    append("\n(response body not readable)")
                }
            }
            if (throwable != null) {
                append("\n<-- HTTP FAILED: ").append(throwable.toString())
                if (tookMs >= 0) {
                    append(" (").append(tookMs).append("ms)")
                }
            }
        }
    }

    private companion object {
        const val TAG = "HttpException"
        const val MAX_BODY_LOG = 4096L
    }
}
