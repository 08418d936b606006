/*
 * Holds one page of results deserialized by Gson, with the items and a flag for whether more pages
 * follow, compared by value.
 */
package com.next.space.model.http

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class PageResultDTO<T> : Serializable {
    /**
     * Gson fills this from either a "list" or a "results" key.
     */
    @SerializedName(value = "list",alternate = ["results"])
    var list: List<T>? = null
    var more: Boolean = false
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PageResultDTO<*>) return false

        if (list != other.list) return false
        if (more != other.more) return false

        return true
    }

    /**
     * Combines the same two fields that equals compares.
     */
    override fun hashCode(): Int {
        var result = list?.hashCode() ?: 0
        result = 31 * result + more.hashCode()
        return result
    }
}
