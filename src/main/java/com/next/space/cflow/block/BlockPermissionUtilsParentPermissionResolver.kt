package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.block.model.ParentPermission
import io.reactivex.rxjava3.functions.Function

/**
 * From the navigation path (root first, the block last), the grants the parents give to the
 * subject of [permission] (the same user, group, or the space). The nearest parent's grant is the
 * inherited one; a parent with no grant for it counts as NONE.
 */
internal class BlockPermissionUtilsParentPermissionResolver(
    private val uuid: String,
    private val permission: PermissionDTO?,
) : Function<List<BlockDTO>, ParentPermission> {

    override fun apply(navs: List<BlockDTO>): ParentPermission {
        val currentBlock = navs.lastOrNull { it.uuid == uuid }
            ?: BlockDTO().apply { this.uuid = this@BlockPermissionUtilsParentPermissionResolver.uuid }
        val parents = navs.filter { it.uuid != uuid }
        val parentAll = parents.mapNotNull { parent ->
            parent.permissions?.firstOrNull { isSameSubject(it) }
        }
        val nearest = parents.asReversed().firstNotNullOfOrNull { parent ->
            parent.permissions?.firstOrNull { isSameSubject(it) }
        } ?: PermissionDTO().apply {
            type = permission?.type
            userId = permission?.userId
            groupId = permission?.groupId
            role = PermissionDTO.PermissionRole.NONE
        }
        val isRestricted = currentBlock.permissions
            ?.any { it.type == PermissionDTO.PermissionType.RESTRICTED } == true
        return ParentPermission(nearest, parentAll, currentBlock, isRestricted)
    }

    private fun isSameSubject(other: PermissionDTO): Boolean {
        val target = permission ?: return false
        if (other.type != target.type) return false
        return when (target.type) {
            PermissionDTO.PermissionType.USER -> other.userId == target.userId
            PermissionDTO.PermissionType.GROUP -> other.groupId == target.groupId
            else -> true
        }
    }
}
