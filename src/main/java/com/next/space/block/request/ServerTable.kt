package com.next.space.block.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 操作所在的服务端数据表
 */
enum class ServerTable(val value: String) : Serializable {
    @SerializedName("block")
    BLOCK("block"),

    @SerializedName("space")
    SPACE("space"),

    @SerializedName("spaceView")
    SPACE_VIEW("spaceView"),

    @SerializedName("collectionView")
    COLLECTIONVIEW("collectionView"),

    @SerializedName("discussion")
    DISCUSSION("discussion"),

    @SerializedName("comment")
    COMMENT("comment"),

    @SerializedName("user")
    USER("user");

    companion object {
        /**
         * value -> ServerTable
         */
        val cacheEnums: Map<String, ServerTable> by lazy {
            values().associateBy { it.value }
        }
    }
}
