package com.next.space.cflow.editor.permission

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.PermissionDTO.PermissionRole
import com.next.space.block.model.PermissionDTO.PermissionType
import com.next.space.block.model.PermissionGroupDTO
import com.next.space.block.model.UserDTO
import com.next.space.cflow.block.BlockPermissionUtils
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The cooperation (share) screen lists who can reach a page: searchPermissionList merges the
 * grants on the page's path with BlockPermissionUtils.getExitsPermissionList and puts the space's
 * role first. This goes through that merge with a space, a parent and the page.
 */
class CooperationFragmentTest {

    private fun grant(type: PermissionType, role: PermissionRole, user: String? = null, group: String? = null, guest: Boolean? = null) =
        PermissionDTO(role = role, type = type, userId = user, groupId = group, isGuest = guest)

    private fun block(vararg grants: PermissionDTO) = BlockDTO().apply { permissions = grants.toList() }

    private fun user(id: String) = UserDTO().apply { uuid = id }

    @Test
    fun thePathIsMergedUpToARestrictionAndTheSpaceRoleGoesToTheCallback() {
        val space = block(grant(PermissionType.USER, PermissionRole.EDITOR, user = "member")).apply {
            permissionGroups = mutableListOf(
                PermissionGroupDTO(id = "g", name = "Team", userIds = mutableListOf("member", "ghost")),
                PermissionGroupDTO(id = "empty", name = "Nobody", userIds = mutableListOf("ghost"))
            )
        }
        val beyondRestriction = block(grant(PermissionType.USER, PermissionRole.EDITOR, user = "old", guest = true))
        val parent = block(
            grant(PermissionType.RESTRICTED, PermissionRole.NONE),
            grant(PermissionType.USER, PermissionRole.READER, user = "member"),
            grant(PermissionType.SPACE, PermissionRole.READER),
            grant(PermissionType.GROUP, PermissionRole.COMMENTER, group = "g"),
            grant(PermissionType.GROUP, PermissionRole.EDITOR, group = "empty")
        )
        val page = block(
            grant(PermissionType.USER, PermissionRole.WRITER, user = "member"),
            grant(PermissionType.USER, PermissionRole.READER, user = "guest", guest = true),
            grant(PermissionType.USER, PermissionRole.EDITOR, user = "stranger"),
            grant(PermissionType.SPACE, PermissionRole.WRITER)
        )
        var spaceRole: PermissionRole? = null
        val list = BlockPermissionUtils.getExitsPermissionList(
            space, listOf(beyondRestriction, parent, page), mapOf("member" to user("member"))
        ) { _, role -> spaceRole = role }

        // The higher of the page's and the parent's grant wins; the guest is listed even without
        // a known user; a non-guest outside the space and anything above the restriction are not.
        val users = list.filter { it.type == PermissionType.USER }.associate { it.userEntity?.uuid to it.role }
        assertEquals(mapOf("member" to PermissionRole.WRITER, "guest" to PermissionRole.READER), users)
        // A group is listed with its known members only; a group with none is left out.
        val groups = list.filter { it.type == PermissionType.GROUP }
        assertEquals(listOf("g"), groups.map { it.groupEntity?.id })
        assertEquals(setOf("member"), groups.single().userMap?.keys)
        // The space's highest role is not a row of its own; it goes to the callback.
        assertEquals(3, list.size)
        assertEquals(PermissionRole.WRITER, spaceRole)
    }
}
