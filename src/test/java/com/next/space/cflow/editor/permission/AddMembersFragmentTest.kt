package com.next.space.cflow.editor.permission

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.PermissionDTO.PermissionRole
import com.next.space.block.model.PermissionDTO.PermissionType
import com.next.space.block.model.PermissionGroupDTO
import com.next.space.block.model.UserDTO
import com.next.space.cflow.user.provider.model.RecordsQueryDTO
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Adding members to a page: AddMembersFragment.searchInLocal offers workspace members, then
 * groups, then outside guests (AddMembersFragmentLocalCandidatesBuilder), measured against who
 * already has the page.
 */
@RunWith(RobolectricTestRunner::class)
class AddMembersFragmentTest {

    private fun user(id: String, name: String) = UserDTO().apply { uuid = id; nickname = name }

    private val users = mapOf("member" to user("member", "Tess"), "other" to user("other", "Bob"))
    private val space = BlockDTO().apply {
        permissions = listOf(PermissionDTO(PermissionRole.EDITOR, PermissionType.USER, userId = "member"))
        permissionGroups = mutableListOf(
            PermissionGroupDTO(id = "team", name = "Team", userIds = mutableListOf("member", "other")),
            PermissionGroupDTO(id = "testers", name = "Testers", userIds = mutableListOf("other"))
        )
    }
    private val page = BlockDTO().apply {
        permissions = listOf(
            PermissionDTO(PermissionRole.WRITER, PermissionType.USER, userId = "member"),
            PermissionDTO(PermissionRole.READER, PermissionType.GROUP, groupId = "team"),
            PermissionDTO(PermissionRole.READER, PermissionType.USER, userId = "oldGuest", isGuest = true)
        )
    }
    private val guests = RecordsQueryDTO(mapOf("oldGuest" to user("oldGuest", "Tom"), "newGuest" to user("newGuest", "Terry")))

    private fun offer(keyWord: String) = AddMembersFragmentLocalCandidatesBuilder(keyWord)
        .apply(listOf(page), space to users, guests)
        .map { Triple(it.userEntity?.uuid ?: it.groupEntity?.id, it.role, it.isGuest) }

    @Test
    fun withoutAKeywordOnlyThoseWhoDoNotHaveThePageYetAreOffered() {
        assertEquals(
            listOf(
                Triple("other", PermissionRole.NONE, false),
                Triple("testers", PermissionRole.NONE, false),
                Triple("newGuest", PermissionRole.NONE, true)
            ),
            offer("")
        )
    }

    @Test
    fun aKeywordFindsMembersAndGroupsWithTheirCurrentRoleButNoGuestWhoHasThePage() {
        assertEquals(
            listOf(
                Triple("member", PermissionRole.WRITER, false),
                Triple("team", PermissionRole.READER, false),
                Triple("testers", PermissionRole.NONE, false),
                Triple("newGuest", PermissionRole.NONE, true)
            ),
            offer("te")
        )
    }
}
