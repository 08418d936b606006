package com.next.space.block.model.other.search

import com.google.gson.Gson
import io.objectbox.converter.PropertyConverter

/**
 * 一条搜索历史（本地库实体，见 SearchHistoryPO_）
 */
class SearchHistoryPO {
    /**
     * 本地库 id，0 表示新记录
     */
    var _id: Long = 0L

    /**
     * 关键字
     */
    var query: String? = null

    /**
     * 排序方式
     */
    var sort: QuerySortType? = null

    /**
     * 筛选条件
     */
    var filters: SearchFilterDTO? = null

    /**
     * 搜索时间
     */
    var searchTime: Long? = null

    /**
     * 排序方式按 value 存储，未知值读出为 null
     */
    class QuerySortTypePropertyConverter : PropertyConverter<QuerySortType?, String?> {
        override fun convertToEntityProperty(databaseValue: String?): QuerySortType? {
            return databaseValue?.let { QuerySortType.cacheEnums[it] }
        }

        override fun convertToDatabaseValue(entityProperty: QuerySortType?): String? {
            return entityProperty?.value
        }
    }

    /**
     * 筛选条件按 JSON 存储
     */
    class SearchFilterDTOPropertyConverter : PropertyConverter<SearchFilterDTO?, String?> {
        override fun convertToEntityProperty(databaseValue: String?): SearchFilterDTO? {
            if (databaseValue.isNullOrEmpty()) return null
            return gson.fromJson(databaseValue, SearchFilterDTO::class.java)
        }

        override fun convertToDatabaseValue(entityProperty: SearchFilterDTO?): String? {
            return entityProperty?.let { gson.toJson(it) }
        }

        private companion object {
            val gson = Gson()
        }
    }
}
