package com.next.space.block.model.other.search

import com.next.space.block.model.other.TimeRangeDTO
import java.io.Serializable

/**
 * 搜索筛选条件
 */
data class SearchFilterDTO(
    /**
     * 只搜标题
     */
    var isTitleOnly: Boolean? = null,
    /**
     * 只搜公开页面
     */
    var isPublic: Boolean? = null,
    /**
     * 块类型（BlockType.value）
     */
    var types: List<Long>? = null,
    /**
     * 创建人 id
     */
    var createdBy: MutableList<String>? = null,
    /**
     * 所在页面（祖先块 id）
     */
    var ancestors: MutableList<String>? = null,
    /**
     * 创建时间范围
     */
    var createdTime: TimeRangeDTO? = null,
    /**
     * 最后编辑时间范围
     */
    var lastEditedTime: TimeRangeDTO? = null,
) : Serializable
