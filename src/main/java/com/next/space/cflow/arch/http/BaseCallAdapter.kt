/*
 * Recovers HTTP error responses whose body holds a result envelope as BaseResultDto values, for
 * Retrofit results that are Observables, then passes the stream through checkBaseResult. Failed
 * results and errors go to handleError. That method logs out on 401, posts a force-update event on
 * 1700, and otherwise asks the registered handlers in the order they were added. Errors nobody
 * consumes go to sendError for reporting. The handler list is shared static state, filled only
 * through addErrorHandler.
 */
package com.next.space.cflow.arch.http

import com.didi.drouter.api.DRouter
import com.next.space.cflow.arch.app.BaseApp
import com.next.space.cflow.arch.event.ForceUpdateEvent
import com.next.space.cflow.arch.http.model.BaseResultDto
import com.next.space.cflow.arch.utils.UserSpService
import com.zenrorel.arch.XXF
import com.zenrorel.arch.http.ResponseException
import com.zenrorel.arch.http.adapter.rxjava2.RxJavaCallAdapterInterceptor
import com.zenrorel.arch.http.interceptor.internal.isProbablyUtf8
import com.zenrorel.arch.json.JsonUtils
import com.zenrorel.arch.rxjava.transformer.filter.ErrorIgnoreNetFilter
import com.zenrorel.bus.RxBus
import io.reactivex.rxjava3.core.Observable
import java.nio.charset.StandardCharsets
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.Request
import retrofit2.Call
import retrofit2.HttpException

class BaseCallAdapter : RxJavaCallAdapterInterceptor {

    /**
     * Results that are not Observables are returned unchanged and get neither error-body recovery
     * nor checkBaseResult.
     */
    override fun adapt(call: Call<*>, args: Array<Any>?, rxJavaObservable: Any): Any {
        return if (rxJavaObservable is Observable<*>) {
            // 尝试把 HTTP 错误体解析为 BaseResultDto，解析不了则继续抛出原异常
            @Suppress("UNCHECKED_CAST")
            (rxJavaObservable as Observable<Any>).onErrorResumeNext {
                if (it is HttpException) {
                    try {
                        // The !! calls throw when there is no response or error body, and the
                        // catch below then re-emits the original HttpException.
                        // request(Long.MAX_VALUE) buffers the whole body, so buffer() holds all of
                        // it.
                        val source = it.response()!!.errorBody()!!.source()
                        source.request(Long.MAX_VALUE)
                        val buffer = source.buffer()
                        var charset = StandardCharsets.UTF_8
                        val contentType = it.response()!!.errorBody()!!.contentType()
                        if (contentType != null) {
                            // Uses the charset from Content-Type, falling back to UTF-8 when the
                            // header or its charset parameter is absent.
                            charset = contentType.charset(StandardCharsets.UTF_8)
                        }
                        // A 401 becomes a value with code 401 and the raw body as its message,
                        // whatever the body format. It therefore reaches checkBaseResult as an
                        // item, not as an HttpException.
                        return@onErrorResumeNext if (it.code() == 401) {
                            // clone() reads from a copy, so the buffered body itself is left
                            // unconsumed.
                            val result = buffer.clone().readString(charset)
                            Observable.just(BaseResultDto<Any>(401, result, null))
                        } else if (buffer.isProbablyUtf8()) {
                            val result = buffer.clone().readString(charset)
                            // A cheap text test runs before JSON parsing. A body like
                            // {"code":500,"message":"x"} is parsed, while one lacking either word
                            // keeps the original HttpException.
                            if (result.contains("code") && result.contains("message")) {
                                val baseResultDto = JsonUtils.toBean(result, BaseResultDto::class.java, true)
                                // A null parse result also falls back to the original
                                // HttpException.
                                if (baseResultDto != null) {
                                    Observable.just(baseResultDto!!)
                                } else {
                                    Observable.error(it)
                                }
                            } else {
                                Observable.error(it)
                            }
                        } else {
                            Observable.error(it)
                        }
                    } catch (th: Throwable) {
                        th.printStackTrace()
                        return@onErrorResumeNext Observable.error(it)
                    }
                } else {
                    Observable.error(it)
                }
            }.checkBaseResult(call.request())
        } else {
            rxJavaObservable
        }
    }

    companion object {
        /**
         * CopyOnWriteArrayList lets handlers be added while another thread iterates the list in
         * handleError.
         */
        private val errorHandlers = CopyOnWriteArrayList<(Throwable, Request) -> Boolean>()

        /**
         * Duplicates are rejected by equality, which for lambdas means the same instance. No way
         * to remove a handler is provided.
         */
        fun addErrorHandler(handler: (Throwable, Request) -> Boolean) {
            if (!errorHandlers.contains(handler)) {
                errorHandlers.add(handler)
            }
        }

        /**
         * Returning true means the error is consumed, and checkBaseResult then completes the
         * stream empty. For 401 it clears the stored login id and token, sets loginState to -1 and
         * opens the login route. Custom handlers are never consulted for codes 401 and 1700. Among
         * the others, the first handler returning true stops the loop.
         */
        fun handleError(throwable: Throwable, request: Request): Boolean {
            return if (throwable is ResponseException) {
                when (throwable.code) {
                    401 -> {
                        UserSpService.loginId = ""
                        UserSpService.authorization = ""
                        UserSpService.loginState = -1
                        DRouter.build("/user/LoginActivity").start()
                        true
                    }
                    1700 -> {
                        RxBus.postEvent(ForceUpdateEvent())
                        true
                    }
                    else -> {
                        for (handler in errorHandlers) {
                            if (handler.invoke(throwable, request)) {
                                return true
                            }
                        }
                        false
                    }
                }
            } else {
                for (handler in errorHandlers) {
                    if (handler.invoke(throwable, request)) {
                        return true
                    }
                }
                false
            }
        }

        internal fun sendError(throwable: Throwable, request: Request) {
            // A 304 HttpException is never reported.
            val ignore = (throwable as? HttpException)?.code() == 304
            if (ignore) {
                return
            }
            // Only errors for which ErrorIgnoreNetFilter.test returns true are reported. The
            // report gets a copy of the request with the app's per-host headers added, no response
            // and tookMs -1. A failed BaseApp cast or report is caught and printed.
            if (ErrorIgnoreNetFilter.test(throwable)) {
                try {
                    val application = XXF.application as BaseApp
                    BaseHttpExceptionInterceptor()
                        .onFeedHttpException(
                            request.newBuilder()
                                .run {
                                    application.getHttpHeader(request.url.host).forEach {
                                        addHeader(it.key, it.value)
                                    }
                                    build()
                                }, null, throwable, -1
                        )
                } catch (th: Throwable) {
                    th.printStackTrace()
                }
            }
        }
    }
}
