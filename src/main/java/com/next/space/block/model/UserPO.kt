/*
 * Extends UserDTO with a database id derived from uuid, and keeps the parent's equality so that
 * _id takes no part in equals or hashCode.
 */
package com.next.space.block.model

import com.google.gson.annotations.Expose
import com.zenrorel.objectbox.toObjectBoxId

class UserPO : UserDTO() {

    /**
     * The getter computes the id from uuid on each read through toObjectBoxId and gives 0 when
     * uuid is null; the Expose flags keep Gson from writing or reading this field when Expose
     * filtering is on.
     */
    @Expose(deserialize = false, serialize = false)
    var _id: Long = 0L
        set(value) {
            field = value
        }
        get() {
            return uuid?.toObjectBoxId() ?: 0L
        }

    override fun hashCode(): Int {
        return super.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return super.equals(other)
    }

    override fun copy(): UserPO {
        val userPO = UserPO()
        userPO.uuid = uuid
        userPO.phone = phone
        userPO.nickname = nickname
        userPO.backgroundColor = backgroundColor
        userPO.spaceViews = spaceViews
        userPO.avatar = avatar
        userPO.inviteCode = inviteCode
        userPO.occupation = occupation
        userPO.promotionChannel = promotionChannel
        return userPO
    }

    companion object {
        const val DB_USER_TABLE = "user_table"
    }
}
