package com.next.space.cflow.arch.http.model

import com.google.gson.annotations.SerializedName
import com.zenrorel.arch.http.model.BaseHttpResult
import retrofit2.CacheType

/**
 * The envelope every API answer comes in: a business code, its message and the payload. Code 200
 * is success; any other code is turned into a ResponseException by checkBaseResult.
 */
open class BaseResultDto<T>(
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("message", alternate = ["msg"])
    val msg: String? = null,
    @SerializedName("data")
    val data: T? = null,
) : BaseHttpResult {

    val isSuccess: Boolean
        get() = code == SUCCESS_CODE

    @Transient
    var cacheType: CacheType? = null
        private set

    /**
     * True when the answer came from the HTTP cache rather than the server.
     */
    @Transient
    var isFromCache: Boolean = false
        private set

    override fun attachCacheConfig(cacheType: CacheType?, isFromCache: Boolean) {
        this.cacheType = cacheType
        this.isFromCache = isFromCache
    }

    override fun toString(): String {
        return "BaseResultDto(code=$code, msg=$msg, data=$data, isFromCache=$isFromCache)"
    }

    companion object {
        const val SUCCESS_CODE = 200
    }
}
