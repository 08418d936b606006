/*
 * A user paired with a guest flag. Equality and hashing use exactly these two fields, so two
 * separate instances built from equal values match in sets and maps.
 */
package com.next.space.cflow.user.provider.model

import com.next.space.block.model.UserDTO

open class UserPermission(
    val userDTO: UserDTO,
    val isGuests: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The is check lets an instance of an open subclass equal a base instance when both fields
        // match.
        if (other !is UserPermission) return false
        if (userDTO != other.userDTO) return false
        if (isGuests != other.isGuests) return false
        return true
    }

    override fun hashCode(): Int {
        var result = userDTO.hashCode()
        // This follows the usual 31-multiplier combination and stays consistent with equals.
        result = 31 * result + isGuests.hashCode()
        return result
    }

}
