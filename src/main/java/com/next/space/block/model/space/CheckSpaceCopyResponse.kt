/*
 * Holds five Gson-mapped limit flags, all false by default. It derives canCopyForApp, which is
 * true only when none of the flags except reachCopyLimit is set.
 */
package com.next.space.block.model.space

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Example: reachCopyLimit true with the other four false still gives canCopyForApp true, while
 * reachCapacityLimit true alone makes it false.
 */
data class CheckSpaceCopyResponse(
    @SerializedName("reachBlockCountLimit")
    var reachBlockCountLimit: Boolean = false,
    @SerializedName("reachCapacityLimit")
    var reachCapacityLimit: Boolean = false,
    @SerializedName("reachCopyLimit")
    var reachCopyLimit: Boolean = false,
    @SerializedName("reachSingleFileMaxSizeLimit")
    var reachSingleFileMaxSizeLimit: Boolean = false,
    @SerializedName("reachCollectionViewSingleFileMaxSizeLimit")
    var reachCollectionViewSingleFileMaxSizeLimit: Boolean = false
) : Serializable {
    /**
     * app是否能复制，副本数量达到上限（reachCopyLimit）时 app 忽略该限制并可复制。
     */
    val canCopyForApp: Boolean
        get() = !reachBlockCountLimit && !reachCapacityLimit && !reachSingleFileMaxSizeLimit && !reachCollectionViewSingleFileMaxSizeLimit
}
