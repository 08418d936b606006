/*
 * Groups activity detail records into five separately named lists, each filled independently from
 * JSON and each possibly null. Equality compares all five lists element by element, in order.
 */
package com.next.space.block.model.user.activity

import java.io.Serializable

class ActivityDataResultDTO : Serializable {
    var activityList: List<ActivityDetailDTO>? = null
    var basicList: List<ActivityDetailDTO>? = null
    var advancedList: List<ActivityDetailDTO>? = null
    var otherList: List<ActivityDetailDTO>? = null
    var bannerList: List<ActivityDetailDTO>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActivityDataResultDTO) return false

        if (activityList != other.activityList) return false
        if (basicList != other.basicList) return false
        if (advancedList != other.advancedList) return false
        if (otherList != other.otherList) return false
        if (bannerList != other.bannerList) return false

        return true
    }

    override fun hashCode(): Int {
        // A null list adds 0, but an empty list adds 1, the List hash of no elements. So a missing
        // key and an empty array give objects that are unequal and hash differently.
        var result = activityList?.hashCode() ?: 0
        result = 31 * result + (basicList?.hashCode() ?: 0)
        result = 31 * result + (advancedList?.hashCode() ?: 0)
        result = 31 * result + (otherList?.hashCode() ?: 0)
        result = 31 * result + (bannerList?.hashCode() ?: 0)
        return result
    }
}
