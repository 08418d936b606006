package com.next.space.block.model.other.search

import java.io.Serializable

/**
 * 带筛选条件的搜索请求
 */
class FilterSearchRequestDTO : Serializable {
    /**
     * 页码，从 1 开始
     */
    var page: Int = 1

    /**
     * 每页条数
     */
    var perPage: Int = 20

    /**
     * 关键字
     */
    var query: String? = null

    /**
     * 搜索入口
     */
    var source: SourceType? = null

    /**
     * 排序方式
     */
    var sort: QuerySortType? = null

    /**
     * 筛选条件
     */
    var filters: SearchFilterDTO? = null

    override fun toString(): String {
        return "FilterSearchRequestDTO(page=$page, perPage=$perPage, query=$query, source=$source, sort=$sort, filters=$filters)"
    }
}
