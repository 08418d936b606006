package com.next.space.cflow.editor.permission

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.UserDTO
import com.next.space.cflow.block.BlockPermissionUtils
import com.next.space.cflow.editor.bean.PermissionsCategory
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.matchByKeywords
import com.next.space.cflow.user.provider.getDisplayName
import com.next.space.cflow.user.provider.model.RecordsQueryDTO
import com.zenrorel.application.getApplicationContext
import io.reactivex.rxjava3.functions.Function3
import kotlin.Pair

/*
* List<BlockDTO>      块
* Pair<BlockDTO, Map<String, UserDTO>> 块, 用户Map
* RecordsQueryDTO     访客列表 */
internal class AddMembersFragmentLocalCandidatesBuilder(private val keyWord: String) :
    Function3<List<BlockDTO>, Pair<BlockDTO, Map<String, UserDTO>>, RecordsQueryDTO, MutableList<PermissionsCategory>> {
    /**
     * Builds the candidate list for adding members. Workspace users come first, then permission
     * groups, then external guests, so that order is what the list shows.
     */
    override fun apply(
        paths: List<BlockDTO>,
        pair: Pair<BlockDTO, Map<String, UserDTO>>,
        guestList: RecordsQueryDTO,
    ): MutableList<PermissionsCategory> {
        val space = pair.first
        val userMap = pair.second

        // Permissions that already apply to this page. Below, users and groups are keyed by uuid
        // or group id in one map, with null ids turned into an empty key.
        val exits = BlockPermissionUtils.getExitsPermissionList(space, paths, userMap)

        // One map holds both kinds of key, so a user uuid equal to a group id would collide here.
        val exitUserIdSet = mutableMapOf<String?, PermissionsCategory>()
        exits.forEach {
            if (it.type == PermissionDTO.PermissionType.USER) {
                exitUserIdSet[it.userEntity?.uuid.orEmpty()] = it
            } else if (it.type == PermissionDTO.PermissionType.GROUP) {
                exitUserIdSet[it.groupEntity?.id.orEmpty()] = it
            }
        }

        val resultList = mutableListOf<PermissionsCategory>()
        // 1、从工作空间的成员里面查找
        val space_users = userMap
        space_users.forEach {
            // With a keyword, users who already have a role stay in the list and keep that role.
            // Without a keyword, only users not yet added are listed.
            if (keyWord.isNotEmpty()) {
                // 这里如果是有关键字搜索，就需要判断是否已添加过或正在添加
                if (it.value.matchByKeywords(keyWord, true, space)) {
                    val category = PermissionsCategory()
                    category.type = PermissionDTO.PermissionType.USER
                    // If no existing entry matches, the role is NONE. The ?.role lookup can still
                    // give null when the entry has no role.
                    category.role = if (exitUserIdSet.containsKey(it.value.uuid)) {
                        exitUserIdSet[it.value.uuid]?.role
                    } else {
                        PermissionDTO.PermissionRole.NONE
                    }
                    category.title =
                        getApplicationContext().getString(R.string.user_workspace_members)
                    category.userEntity = it.value
                    resultList.add(category)
                }
            } else {
                // 没有关键字，就只需要判断是否在已添加列表中，不在的时候才需要加
                if (!exitUserIdSet.containsKey(it.value.uuid)) {
                    val category = PermissionsCategory()
                    category.type = PermissionDTO.PermissionType.USER
                    category.userEntity = it.value
                    category.role = PermissionDTO.PermissionRole.NONE
                    category.title =
                        getApplicationContext().getString(R.string.user_workspace_members)
                    resultList.add(category)
                }
            }
        }

        // 2、匹配名字或成员的分组
        space.permissionGroups?.forEach {
            // A keyword that matches the group name takes precedence. The member-name check runs
            // only when the name does not match.
            if (keyWord.isNotEmpty()) {
                //组名字包含，名字匹配 会在这里处理掉了
                if (it.name?.contains(keyWord, true) == true) {
                    if (exitUserIdSet.containsKey(it.id)) {
                        // The existing permission entry is reused as is, so it keeps its title and
                        // userMap rather than getting the grouping title.
                        exitUserIdSet[it.id]?.let { existing -> resultList.add(existing) }
                    } else {
                        val category = PermissionsCategory()
                        category.type = PermissionDTO.PermissionType.GROUP
                        category.groupEntity = it
                        category.role = PermissionDTO.PermissionRole.NONE
                        // Only members found among the workspace users are kept. Member ids with
                        // no workspace user are dropped from userMap.
                        val userMap = mutableMapOf<String, UserDTO>()
                        category.groupEntity?.userIds?.forEach { uid ->
                            space_users[uid]?.let { user -> userMap[uid] = user }
                        }
                        category.userMap = userMap

                        category.title =
                            getApplicationContext().getString(R.string.space_grouping)
                        resultList.add(category)
                    }
                } else {
                    // 分组成员名字包含，即，需要添加这个分组
                    val string_tags = mutableListOf<String?>()
                    // Members are matched without the space argument, unlike the workspace user
                    // search above.
                    it.userIds?.forEach { uid ->
                        space_users[uid]?.let {
                            if (it.matchByKeywords(keyWord, true)) {
                                string_tags.add(it.getDisplayName().name)
                            }
                        }
                    }

                    // The group is listed only when at least one member matched. That group entry
                    // gets no userMap.
                    if (string_tags.size > 0) {
                        val category = PermissionsCategory()
                        category.type = PermissionDTO.PermissionType.GROUP
                        category.groupEntity = it
                        category.role = if (exitUserIdSet.containsKey(it.id)) {
                            exitUserIdSet[it.id]?.role
                        } else {
                            PermissionDTO.PermissionRole.NONE
                        }
                        category.title =
                            getApplicationContext().getString(R.string.space_grouping)
                        // The names are joined with "、". For example, members "A" and "B" give
                        // "包含：A、B".
                        category.searchInfo = "包含：${string_tags.joinToString("、")}"
                        resultList.add(category)
                    }
                }
            } else {
                // With no keyword, every group not already in the permission list is offered.
                if (!exitUserIdSet.containsKey(it.id)) {
                    val category = PermissionsCategory()
                    category.type = PermissionDTO.PermissionType.GROUP
                    category.groupEntity = it
                    category.role = PermissionDTO.PermissionRole.NONE
                    val userMap = mutableMapOf<String, UserDTO>()
                    category.groupEntity?.userIds?.forEach { uid ->
                        space_users[uid]?.let { user -> userMap[uid] = user }
                    }
                    category.userMap = userMap

                    category.title =
                        getApplicationContext().getString(R.string.space_grouping)
                    resultList.add(category)
                }
            }
        }
        // 3、外部访客
        val guest_users = guestList
        // Guests that already have a permission are always skipped, with or without a keyword.
        if (keyWord.isEmpty()) {
            guest_users.users?.forEach {
                if (!exitUserIdSet.containsKey(it.value.uuid)) {
                    val category = PermissionsCategory()
                    category.type = PermissionDTO.PermissionType.USER
                    category.userEntity = it.value
                    category.role = PermissionDTO.PermissionRole.NONE
                    category.isGuest = true
                    category.title =
                        getApplicationContext().getString(R.string.external_collaborators)
                    resultList.add(category)
                }
            }
        } else {
            guest_users.users?.forEach {
                if (!exitUserIdSet.containsKey(it.value.uuid)) {
                    if (it.value.matchByKeywords(keyWord, true, space)) {
                        val category = PermissionsCategory()
                        category.type = PermissionDTO.PermissionType.USER
                        category.userEntity = it.value
                        category.role = PermissionDTO.PermissionRole.NONE
                        category.isGuest = true
                        category.title =
                            getApplicationContext().getString(R.string.external_collaborators)
                        resultList.add(category)
                    }
                }
            }
        }

        return resultList
    }
}
