/*
 * Holds one date reminder: a time string, an Int value with its time unit, and a list of
 * permissions, all nullable and compared by value.
 */
package com.next.space.block.model

import java.io.Serializable

class DateReminderDTO : Serializable {
    var time: String? = null
    var unit: DateReminderTimeUnitDTO? = null
    var userPermissions: List<PermissionDTO>? = null
    var value: Int? = null

    override fun toString(): String {
        return "DateReminderDTO(time=$time, value=$value, unit=$unit, userPermissions=$userPermissions)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The is-check also returns false for null, and it smart-casts other so its fields can be
        // read below.
        if (other !is DateReminderDTO) return false

        if (time != other.time) return false
        if (value != other.value) return false
        if (unit != other.unit) return false
        if (userPermissions != other.userPermissions) return false

        return true
    }

    /**
     * Folds in the order time, value, unit, permissions. For example, with only value=5 set, the
     * result goes 0, then 5, then 155, then 4805.
     */
    override fun hashCode(): Int {
        var result = time?.hashCode() ?: 0
        result = 31 * result + (value ?: 0)
        result = 31 * result + (unit?.hashCode() ?: 0)
        result = 31 * result + (userPermissions?.hashCode() ?: 0)
        return result
    }
}
