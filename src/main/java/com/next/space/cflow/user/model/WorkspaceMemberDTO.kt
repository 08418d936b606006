/*
 * Holds one workspace member, a user with a permission role, and can be passed through Parcelize.
 * As a plain class it gets no generated equality, so equals and hashCode are written to compare by
 * user and role.
 */
package com.next.space.cflow.user.model

import android.os.Parcelable
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.UserDTO
import kotlinx.parcelize.Parcelize

@Parcelize
class WorkspaceMemberDTO(
    val user: UserDTO,
    val role: PermissionDTO.PermissionRole,
) : Parcelable {
    override fun hashCode(): Int {
        var result = user.hashCode()
        result = 31 * result + role.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WorkspaceMemberDTO) return false

        if (user != other.user) return false
        if (role != other.role) return false

        return true
    }
}
