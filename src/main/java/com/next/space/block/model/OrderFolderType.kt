package com.next.space.block.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 文件夹排序方式
 */
enum class OrderFolderType(val value: String) : Serializable {
    /**
     * 名称升序
     */
    @SerializedName("name")
    NAME("name"),

    /**
     * 名称降序
     */
    @SerializedName("nameReversed")
    NAME_REVERSED("nameReversed"),

    /**
     * 时间升序
     */
    @SerializedName("time")
    TIME("time"),

    /**
     * 时间降序
     */
    @SerializedName("timeReversed")
    TIME_REVERSED("timeReversed"),

    /**
     * 大小升序
     */
    @SerializedName("size")
    SIZE("size"),

    /**
     * 大小降序
     */
    @SerializedName("sizeReversed")
    SIZE_REVERSED("sizeReversed");

    companion object {
        /**
         * value -> OrderFolderType
         */
        val cacheEnums: Map<String, OrderFolderType> by lazy {
            values().associateBy { it.value }
        }
    }
}
