package com.next.space.cflow.editor.permission

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.UserDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.model.MaxPermission
import com.next.space.cflow.editor.bean.PermissionsCategory
import com.next.space.cflow.user.provider.UserProvider
import io.reactivex.rxjava3.functions.Function
import kotlin.Pair

internal class AddMembersFragmentNetCandidateBuilder(private val fragment: AddMembersFragment) :
    Function<Pair<UserDTO, BlockDTO>, List<PermissionsCategory>> {
    /**
     * Turns one user found by the network search into a single-item candidate list.
     */
    override fun apply(t: Pair<UserDTO, BlockDTO>): List<PermissionsCategory> {
        val user = t.first
        val space = t.second
        val category = PermissionsCategory()

        category.type = PermissionDTO.PermissionType.USER
        category.userEntity = user

        // 不在块的权限列表中即视为访客
        category.isGuest =
            space.permissions?.find { it.userId == user.uuid } == null

        // A user without a uuid gets no role and no database lookup.
        val role = if (user.uuid.isNullOrEmpty()) {
            PermissionDTO.PermissionRole.NONE
        } else {
            // This is a blocking database read, so the call must run off the main thread.
            val spaceList =
                BlockRepository.getNotePathInDbSync(fragment.pageId)
            val selfMaxPermission = if (spaceList.isNotEmpty()) {
                val workspaceDTO =
                    UserProvider.instance.getWorkspaceBlocking(spaceList.first().spaceId ?: "")
                BlockRepository.getSelfMaxPermission(
                    spaceList,
                    workspaceDTO,
                    user.uuid,
                    true
                )
            } else {
                // An empty page path gives a default MaxPermission, whose currentRole the next
                // line turns into NONE if it is null.
                MaxPermission()
            }
            selfMaxPermission.currentRole ?: PermissionDTO.PermissionRole.NONE // 这里默认如果不指定用户权限就是空权限
        }
        category.role = role
        return listOf(category)
    }
}
