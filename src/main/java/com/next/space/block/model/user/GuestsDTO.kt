/*
 * Pairs a user id with a list of guest page ids as a Serializable bean.
 */
package com.next.space.block.model.user

import java.io.Serializable

class GuestsDTO : Serializable {

    var userId: String? = null
    var guestPageIds: List<String>? = null

    override fun hashCode(): Int {
        var result = userId?.hashCode() ?: 0
        result = 31 * result + (userId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "GuestsDTO(userId=$userId, guestPageIds=$guestPageIds)"
    }

    /**
     * Two objects are equal only when the user id and the page id list both match, with list order
     * included.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GuestsDTO) return false

        if (userId != other.userId) return false
        if (guestPageIds != other.guestPageIds) return false

        return true
    }

}
