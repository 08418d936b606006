/*
 * Reports failed HTTP calls on top of HttpExceptionFeedInterceptor. Successful 101 responses are
 * skipped, and the four-argument feed is wrapped so its exceptions cannot escape. The
 * five-argument feed marks failing hosts in the domain monitor and sends filtered failures to
 * MonitorUtils.sendHttp. Each stage catches its own exceptions and forwards them to
 * MonitorUtils.sendException.
 */
package com.next.space.cflow.arch.http

import com.next.space.cflow.arch.utils.MonitorUtils
import com.zenrorel.arch.XXF
import com.zenrorel.arch.http.ResponseException
import com.zenrorel.arch.http.interceptor.HttpExceptionFeedInterceptor
import com.zenrorel.arch.utils.NetUtils
import java.net.SocketException
import java.net.SocketTimeoutException
import okhttp3.Request
import okhttp3.Response
import retrofit2.HttpException

open class BaseHttpExceptionInterceptor : HttpExceptionFeedInterceptor() {
    override fun shouldFeedHttpException(request: Request, response: Response?, throwable: Throwable?): Boolean {
        return when {
            // A 101 Switching Protocols response without an exception is not treated as a failure.
            throwable == null && response != null && response.code == 101 -> false
            else -> super.shouldFeedHttpException(request, response, throwable)
        }
    }

    override fun onFeedHttpException(request: Request, response: Response?, throwable: Throwable?, tookMs: Long) {
        try {
            super.onFeedHttpException(request, response, throwable, tookMs)
        } catch (t: Throwable) {
            t.printStackTrace()
            MonitorUtils.sendException(t)
        }
    }

    override fun onFeedHttpException(request: Request, response: Response?, throwable: Throwable?, tookMs: Long, resultLog: String) {
        // The superclass feed always runs first, and the steps below only add to it.
        super.onFeedHttpException(request, response, throwable, tookMs, resultLog)
        try {
            // A cancellation is recognised by the message "Canceled" on the exception or on its
            // cause.
            val canceled = throwable?.message == "Canceled"
                    || throwable?.cause?.message == "Canceled"
            // Host failures are counted for transport errors and for HTTP status codes above 500,
            // so a 500 itself does not count. Business errors (ResponseException) and
            // cancellations never count.
            if (!canceled && throwable != null && throwable !is ResponseException
                && (throwable !is HttpException || throwable.code() > 500)
            ) {
                GlobalHostConfig.domainMonitor.onDomainFailure(request.url.host, throwable)
            }

            // 取消、超时、连接异常和行为上报接口不上报
            if (canceled || throwable is SocketTimeoutException || throwable is SocketException || request.url.toString().endsWith("api/behavior/report")) {
                return
            }
            if (throwable is ResponseException) {
                // Business code 1403 is never reported.
                if (throwable.code == 1403) {
                    return
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            MonitorUtils.sendException(t)
            return
        }

        try {
            // For example, an HttpException gives "http_retrofit2.HttpException", and a 404
            // response with no exception gives "http_404".
            val errCode = if (throwable != null) {
                "http_${throwable.javaClass.name}"
            } else if (response != null) {
                "http_${response.code}"
            } else {
                "http_"
            }

            // Reports are sent only while a network is available.
            if (NetUtils.hasNetwork(XXF.application)) {
                val url = request.url.toString()
                val userId = XXF.userInfoProvider?.userId
                val requestHeader = buildString {
                    append(resultLog)
                    append("\nuserId:${userId ?: ""}")
                    // 令牌不写入上报内容，只标明是否存在
                    append("\nauthorization:${if (BaseHttpHeaderInterceptor.authorization.isNullOrEmpty()) "" else "***"}")
                }
                MonitorUtils.sendHttp(url, request.method, requestHeader, errCode)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            MonitorUtils.sendException(t)
        }
    }
}
