package com.zenrorel.arch.http.cache

import retrofit2.Response

/**
 * Where the HTTP cache of an API interface lives and which answers go into it.
 */
interface HttpCacheConfigProvider {

    /**
     * The directory of the cache files.
     */
    fun getDirectory(): String

    /**
     * Whether a converted body may be cached.
     */
    fun isCache(body: Any?): Boolean

    /**
     * Whether a response may be cached.
     */
    fun isCache(response: Response<*>?): Boolean
}
