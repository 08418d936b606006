/*
 * Groups four nullable AuthorizationUserInfo slots named email, apple, wechat and qq, with value
 * equality over all of them.
 */
package com.next.space.block.model.user

import java.io.Serializable

class UserExtDTO : Serializable {
    var email: AuthorizationUserInfo? = null
    var apple: AuthorizationUserInfo? = null
    var wechat: AuthorizationUserInfo? = null
    var qq: AuthorizationUserInfo? = null

    /**
     * Delegates to AuthorizationUserInfo.equals for each slot, so two objects match when all four
     * slots hold equal info or are both null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserExtDTO) return false

        if (email != other.email) return false
        if (apple != other.apple) return false
        if (wechat != other.wechat) return false
        if (qq != other.qq) return false

        return true
    }

    /**
     * Combines the slot hashes from AuthorizationUserInfo.hashCode with multiplier 31, using 0 for
     * an empty slot.
     */
    override fun hashCode(): Int {
        var result = email?.hashCode() ?: 0
        result = 31 * result + (apple?.hashCode() ?: 0)
        result = 31 * result + (wechat?.hashCode() ?: 0)
        result = 31 * result + (qq?.hashCode() ?: 0)
        return result
    }


}
