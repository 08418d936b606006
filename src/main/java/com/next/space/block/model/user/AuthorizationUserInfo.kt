/*
 * Holds an id, email, nickname and avatar, with equality and hashing over all four nullable
 * strings.
 */
package com.next.space.block.model.user

import java.io.Serializable

class AuthorizationUserInfo : Serializable {
    var id: String? = null
    var email: String? = null
    var nickname: String? = null
    var avatar: String? = null


    /**
     * Matches only when every field is equal, with null equal only to null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AuthorizationUserInfo) return false

        if (id != other.id) return false
        if (email != other.email) return false
        if (nickname != other.nickname) return false
        if (avatar != other.avatar) return false

        return true
    }

    /**
     * Combines the four string hashes in field order with multiplier 31, with null counting as 0.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + (nickname?.hashCode() ?: 0)
        result = 31 * result + (avatar?.hashCode() ?: 0)
        return result
    }
}
