package com.next.space.cflow.user.router

import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.user.provider.model.RecordsQueryDTO
import com.next.space.cflow.user.provider.model.UserPermission
import io.reactivex.rxjava3.functions.Function

/**
 * Turns the freshly queried users into the subscription list: a user whose role in the space is
 * NONE is a guest (an outside link). The list keeps the server's order through comparator.
 */
internal class UserProviderImplSubscriptionUsersMapper(
    private val comparator: Comparator<UserPermission?>,
    private val roles: Map<String, PermissionDTO.PermissionRole?>,
) : Function<RecordsQueryDTO, List<UserPermission>> {
    override fun apply(it: RecordsQueryDTO): List<UserPermission> {
        return it.users?.map { (id, dto) ->
            UserPermission(
                userDTO = dto,
                isGuests = roles[id] == PermissionDTO.PermissionRole.NONE
            )
        }?.sortedWith(comparator) ?: emptyList()
    }
}
