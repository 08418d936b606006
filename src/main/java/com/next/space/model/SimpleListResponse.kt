/*
 * An HTTP list result that is itself an ArrayList and keeps the cache settings reported through
 * attachCacheConfig.
 */
package com.next.space.model

import com.zenrorel.arch.http.model.BaseHttpResult

import retrofit2.CacheType

class SimpleListResponse<T> : ArrayList<T>(), BaseHttpResult {

    override val size: Int
        get() = super.size

    override fun removeAt(index: Int): T = super.removeAt(index)

    /**
     * Both fields have private setters, so only attachCacheConfig changes them.
     */
    var cacheType: CacheType? = null
        private set

    var isFromCache: Boolean = false
        private set

    override fun attachCacheConfig(cacheType: CacheType?, isFromCache: Boolean) {
        this.cacheType = cacheType
        this.isFromCache = isFromCache
    }
}
