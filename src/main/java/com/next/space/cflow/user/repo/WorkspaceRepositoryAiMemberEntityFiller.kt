package com.next.space.cflow.user.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.user.model.SpaceAiMembers
import com.next.space.cflow.user.provider.UserProvider

import io.reactivex.rxjava3.functions.Function

/**
 * Fills in the entity each member points at, choosing the lookup by member type, and returns the
 * same list it was given with its items mutated in place.
 */
internal class WorkspaceRepositoryAiMemberEntityFiller(private val list: List<SpaceAiMembers>) :
    Function<BlockDTO, List<SpaceAiMembers>> {

    override fun apply(spaceDTO: BlockDTO): List<SpaceAiMembers> {
        list.forEach { member ->
            when (member.type) {
                PermissionDTO.PermissionType.SPACE -> {
                    member.spaceEntity = spaceDTO
                }

                PermissionDTO.PermissionType.GROUP -> {
                    // Null when the space has no permission groups or none has this member's uuid.
                    member.groupEntity = spaceDTO.permissionGroups?.firstOrNull { group ->
                        group.id == member.uuid
                    }
                }

                else -> {
                    // Every type other than SPACE and GROUP is treated as a user, looked up
                    // synchronously, so this blocks the calling thread.
                    member.userEntity =
                        UserProvider.getInstance().getUserBlocking(member.uuid.orEmpty())
                }
            }
        }
        return list
    }
}
