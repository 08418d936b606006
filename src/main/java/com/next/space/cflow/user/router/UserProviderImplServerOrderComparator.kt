package com.next.space.cflow.user.router

import com.next.space.cflow.user.provider.model.UserPermission

/**
 * Orders users by their position in the server's list (user id to index); users the server did not
 * list go last.
 */
internal class UserProviderImplServerOrderComparator(
    private val indexes: Map<String?, Int>,
) : Comparator<UserPermission?> {
    override fun compare(a: UserPermission?, b: UserPermission?): Int {
        return indexOf(a).compareTo(indexOf(b))
    }

    private fun indexOf(permission: UserPermission?): Int =
        permission?.let { indexes[it.userDTO.uuid] } ?: Int.MAX_VALUE
}
