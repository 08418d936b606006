/*
 * Carries two optional filters for an activity query. A null field adds 0 to the hash, so
 * completed=true with viewed unset hashes to 1231*31 = 38161.
 */
package com.next.space.block.model.user.activity

import java.io.Serializable

class ActivityReqDTO: Serializable {

    var completed: Boolean ?=null //完成/未完成  查询完成的活动列表
    var viewed: Boolean ?=null //用户是否查看   用户是否查看描述在列表的字段 viewed


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActivityReqDTO) return false

        if (completed != other.completed) return false
        if (viewed != other.viewed) return false

        return true
    }

    override fun hashCode(): Int {
        var result = completed?.hashCode() ?: 0
        result = 31 * result + (viewed?.hashCode() ?: 0)
        return result
    }
}
