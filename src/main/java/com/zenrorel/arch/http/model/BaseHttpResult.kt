package com.zenrorel.arch.http.model

import retrofit2.CacheType

/**
 * A body that wants to know where it came from: the framework tells it the cache type of its call
 * and whether it was read from the cache.
 */
interface BaseHttpResult {
    fun attachCacheConfig(cacheType: CacheType?, isFromCache: Boolean)
}
