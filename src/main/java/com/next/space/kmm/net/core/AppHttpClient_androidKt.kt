/*
 * Builds the Android Ktor client on OkHttp and exposes the configured API host.
 */
package com.next.space.kmm.net.core

import com.next.space.cflow.arch.http.BaseCookieJar
import com.next.space.cflow.arch.http.BaseHttpExceptionInterceptor
import com.next.space.cflow.arch.http.BaseHttpHeaderInterceptor
import com.next.space.cflow.arch.http.BaseHttpLoggerInterceptor
import com.next.space.cflow.arch.http.HostConfig
import com.next.space.cflow.arch.http.SpaseDns
import com.zenrorel.arch.XXF
import com.zenrorel.arch.http.OkHttpClientBuilder
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttp

/**
 * Engine settings are applied first and the caller's `block` runs last, so caller configuration is
 * layered on top of them.
 */
fun createPlatformHttpClient(block: HttpClientConfig<*>.() -> Unit): HttpClient {
    return HttpClient(OkHttp) {
        // Any exception while reading the application counts as not initialized.
        val isAppInited = try {
            XXF.getApplication() != null
        } catch (e: Exception) {
            false
        }
        engine {
            config {
                preconfigured = OkHttpClientBuilder().build()
                // The custom DNS is always installed, but the cookie jar needs an initialized
                // application.
                dns(SpaseDns())
                if (isAppInited) {
                    cookieJar(BaseCookieJar())
                }
            }
            if (isAppInited) {
                // OkHttp runs application interceptors in the order they are added: header, then
                // logger, then exception handling.
                addInterceptor(BaseHttpHeaderInterceptor())
                addInterceptor(BaseHttpLoggerInterceptor())
                addInterceptor(BaseHttpExceptionInterceptor())
            }
        }
        block()
    }
}

fun getApiHost(): String {
    return HostConfig.baseApiURL
}
