package com.next.space.cflow.user.repo

import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.model.SpaceAiMembers
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.applicationContext
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Builds the candidates that can be added as AI members: the space itself, its users and its
 * groups, minus entries already in the list.
 */
internal class WorkspaceRepositoryAiMemberCandidatesBuilder(
    private val spaceId: String,
    private val keyword: String?
) : Function<List<SpaceAiMembers>, ObservableSource<List<SpaceAiMembers>>> {
    override fun apply(list: List<SpaceAiMembers>): ObservableSource<List<SpaceAiMembers>> {
        return UserProvider.instance.getWorkspace(spaceId).map { spaceDTO ->
            val allMembers = mutableListOf<SpaceAiMembers>()

            // Workspace 自身作为 SPACE 类型
            val space = SpaceAiMembers()
            space.spaceId = spaceId
            // The space entry reuses spaceId as its uuid.
            space.uuid = spaceId
            space.type = PermissionDTO.PermissionType.SPACE
            space.spaceEntity = spaceDTO
            space.title = applicationContext.getString(R.string.user_workspace_members)
            allMembers.add(space)

            // 成员
            spaceDTO.permissions?.forEach { permission ->
                val user = SpaceAiMembers()
                user.spaceId = spaceId
                user.uuid = permission.userId
                user.type = PermissionDTO.PermissionType.USER
                // A permission without a userId is looked up with an empty id, and this call
                // blocks the current thread.
                user.userEntity = UserProvider.instance.getUserBlocking(permission.userId ?: "")
                user.title = applicationContext.getString(R.string.user_workspace_members)
                allMembers.add(user)
            }

            // 用户组
            spaceDTO.permissionGroups?.forEach { group ->
                val g = SpaceAiMembers()
                g.spaceId = spaceId
                g.uuid = group.id
                g.type = PermissionDTO.PermissionType.GROUP
                g.groupEntity = group
                g.title = applicationContext.getString(R.string.workspacerepository_kt_str_0)
                allMembers.add(g)
            }

            // 过滤掉已有项
            var filtered = allMembers.subtract(list.toSet()).toMutableList()

            // 关键字过滤
            if (!keyword.isNullOrEmpty()) {
                filtered = filtered.filter { member ->
                    when (member.type) {
                        PermissionDTO.PermissionType.SPACE -> member.spaceEntity?.title?.contains(keyword) == true
                        PermissionDTO.PermissionType.USER -> member.userEntity?.nickname?.contains(keyword) == true
                        PermissionDTO.PermissionType.GROUP -> member.groupEntity?.name?.contains(keyword) == true
                        else -> false
                    }
                }.toMutableList()
            }

            filtered
        }
    }
}
