package com.next.space.block.model.other.search

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 搜索结果排序
 */
enum class QuerySortType(val value: String) : Serializable {
    /**
     * 相关度
     */
    @SerializedName("relevance")
    RELEVANCE("relevance"),

    /**
     * 最近编辑（新到旧）
     */
    @SerializedName("lastEditedNewest")
    LAST_EDITED_NEWEST("lastEditedNewest"),

    /**
     * 最近编辑（旧到新）
     */
    @SerializedName("lastEditedOldest")
    LAST_EDITED_OLDEST("lastEditedOldest"),

    /**
     * 创建时间（新到旧）
     */
    @SerializedName("createdNewest")
    CREATED_NEWEST("createdNewest"),

    /**
     * 创建时间（旧到新）
     */
    @SerializedName("createdOldest")
    CREATED_OLDEST("createdOldest");

    companion object {
        /**
         * value -> QuerySortType
         */
        val cacheEnums: Map<String, QuerySortType> by lazy {
            values().associateBy { it.value }
        }
    }
}
