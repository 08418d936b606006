package com.next.space.block.model.other.search

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 搜索的来源入口
 */
enum class SourceType(val value: String) : Serializable {
    /**
     * 快速查找
     */
    @SerializedName("quickFind")
    QUICK_FIND("quickFind");

    companion object {
        /**
         * value -> SourceType
         */
        val cacheEnums: Map<String, SourceType> by lazy {
            values().associateBy { it.value }
        }
    }
}
