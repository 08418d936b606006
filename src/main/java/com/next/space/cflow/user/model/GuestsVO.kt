/*
 * Java-Serializable guest record with a mutable user, guest page ids and an editor flag; equals
 * and hashCode use all three, while toString leaves out isEditor.
 */
package com.next.space.cflow.user.model

import com.next.space.block.model.UserDTO

import java.io.Serializable

class GuestsVO : Serializable {
    var user: UserDTO? = null
    var guestPageIds: List<String>? = null
    var isEditor = false
    override fun toString(): String {
        return "GuestsVO(user=$user, guestPageIds=$guestPageIds)"
    }

    /**
     * A null user or guestPageIds adds 0, and Boolean hashCode gives 1231 or 1237; for example,
     * both null with isEditor false yields 31*0+1237 = 1237.
     */
    override fun hashCode(): Int {
        var result = user?.hashCode() ?: 0
        result = 31 * result + (guestPageIds?.hashCode() ?: 0)
        result = 31 * result + isEditor.hashCode()
        return result
    }

    /**
     * Equal only to another GuestsVO whose user, guestPageIds and isEditor all match, which keeps
     * it consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GuestsVO) return false
        if (user != other.user) return false
        if (guestPageIds != other.guestPageIds) return false
        if (isEditor != other.isEditor) return false

        return true
    }
}
