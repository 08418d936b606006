/*
 * Carries a required nickname and an optional numeric occupation, fixed at construction and
 * compared by value.
 */
package com.next.space.block.model.user

import java.io.Serializable

class UserInfoImproveDto(val nickname: String, val occupation: Long?) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserInfoImproveDto) return false
        if (nickname != other.nickname) return false
        if (occupation != other.occupation) return false
        return true
    }

    /**
     * nickname is non-null, so it is hashed without a null check; a null occupation adds 0.
     */
    override fun hashCode(): Int {
        var result = nickname.hashCode()
        result = 31 * result + (occupation?.hashCode() ?: 0)
        return result
    }


}
