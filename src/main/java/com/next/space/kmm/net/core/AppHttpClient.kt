package com.next.space.kmm.net.core

import com.next.space.kmm.base.jsonKmm
import io.ktor.client.HttpClient
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json

/**
 * 当前服务端地址
 */
val apiHost: String
    get() = getApiHost()

/**
 * 创建 kmm 侧的默认 HttpClient：相对地址以 apiHost 为基址，请求和返回的 body 用 jsonKmm 编解码
 */
fun getDefaultHttpClient(): HttpClient = createPlatformHttpClient {
    install(ContentNegotiation) {
        json(jsonKmm)
    }
    defaultRequest {
        url(apiHost.let { if (it.endsWith("/")) it else "$it/" })
        contentType(ContentType.Application.Json)
    }
}

/**
 * 共用的默认 HttpClient
 */
@get:JvmName("sharedDefaultHttpClient")
val defaultHttpClient: HttpClient by lazy { getDefaultHttpClient() }
