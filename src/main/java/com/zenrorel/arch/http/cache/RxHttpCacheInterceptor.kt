package com.zenrorel.arch.http.cache

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.CacheType
import java.io.File
import java.io.IOException

/**
 * For calls with a cache type other than onlyRemote: takes the freshness header off the request
 * and stores successful answers that the config allows in the cache.
 */
class RxHttpCacheInterceptor(private val config: HttpCacheConfigProvider) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val cacheType = request.tag(CacheType::class.java)
        if (request.header(RxHttpCache.HEADER_CACHE_TIME) != null) {
            request = request.newBuilder().removeHeader(RxHttpCache.HEADER_CACHE_TIME).build()
        }
        val response = chain.proceed(request)
        if (cacheType == null || cacheType == CacheType.onlyRemote || !response.isSuccessful) {
            return response
        }
        val allowed = try {
            config.isCache(retrofit2.Response.success<Any?>(null, response))
        } catch (e: Throwable) {
            false
        }
        val body = response.body ?: return response
        if (!allowed) {
            return response
        }
        val bytes = body.bytes()
        val contentType = body.contentType()
        RxHttpCache(File(config.getDirectory())).put(chain.request(), contentType?.toString(), bytes)
        return response.newBuilder().body(bytes.toResponseBody(contentType)).build()
    }
}
