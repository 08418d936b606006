/*
 * Holds one workspace member's role and user id as a stored record with a numeric key, and
 * compares records on all three fields.
 */
package com.next.space.cflow.user.model

import com.next.space.block.model.PermissionDTO
import io.objectbox.annotation.Id

class WorkspaceMemberPO {
    @Id
    var _id:Long=0
    /**
     * Both lateinit fields throw if read before being set, so equals and hashCode fail on a
     * half-filled record.
     */
    lateinit var role: PermissionDTO.PermissionRole
    lateinit var userId:String

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WorkspaceMemberPO) return false

        if (_id != other._id) return false
        if (userId != other.userId) return false
        if (role != other.role) return false

        return true
    }

    /**
     * Uses the same three fields as equals, so equal records always hash alike.
     */
    override fun hashCode(): Int {
        var result = _id.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + role.hashCode()
        return result
    }
}
