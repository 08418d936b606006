/*
 * Wraps the list of deprecated activity records for one response. Equality and hash delegate to
 * that list, so a null list hashes to 0 and an empty list hashes to 1.
 */
package com.next.space.block.model.user.activity

import java.io.Serializable

@Deprecated("过时了 请用com.next.space.block.model.user.activity.ActivityDataResultDTO")
class ActivityDataDTO : Serializable {
    var activityList: List<ActivityDTO>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActivityDataDTO) return false

        if (activityList != other.activityList) return false

        return true
    }

    override fun hashCode(): Int {
        return activityList?.hashCode() ?: 0
    }
}
