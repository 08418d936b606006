/*
 * Builds the change item for permission edits. parse resolves the edit's workspace through the
 * shared spaceCache, fetching it with a blocking call on a miss. It then converts each permission
 * snapshot that is present into a title and role description, and appends the item only when a
 * current or after title exists. The title comes from the workspace, a group in it, a user lookup
 * or a string resource, depending on the permission type.
 */
package com.next.space.cflow.dynamic.common

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.RecordInfoDTO
import com.next.space.block.model.page.PageActivityEditDTO
import com.next.space.cflow.dynamic.model.DynamicVO
import com.next.space.cflow.dynamic.model.PermissionData
import com.next.space.cflow.dynamic.model.PermissionValue
import com.next.space.cflow.resources.R
import com.next.space.cflow.user.provider.displayName
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.application.applicationContext

object PermissionChangeParse : DynamicEditParse {

    override fun parse(
        editDTO: PageActivityEditDTO,
        changeList: MutableList<DynamicVO.ChangeItemVO>,
        recordMap: RecordInfoDTO?,
    ) {
        val space = DynamicEditParse.spaceCache.run {
            // A null spaceId is looked up and cached under the empty string.
            getOrPut(editDTO.spaceId ?: "") {
                UserProvider.instance.getWorkspaceBlocking(editDTO.spaceId ?: "")
            }
        }
        val changeItem = DynamicVO.ChangeItemVO()
        changeItem.permissionData = PermissionData().apply {
            // An absent snapshot leaves the matching field null.
            editDTO.permissionData?.also { snapshots ->
                snapshots.current?.let {
                    current = createPermissionDataFromDTO(space, it)
                }
                snapshots.before?.let {
                    before = createPermissionDataFromDTO(space, it)
                }
                snapshots.after?.let {
                    after = createPermissionDataFromDTO(space, it)
                }
            }
        }
        changeItem.itemType = 20000
        changeItem.editType = editDTO.type
        // The before title is not checked, so an edit that has only a before snapshot is not
        // added.
        when {
            changeItem.permissionData?.current?.title.isNullOrEmpty()
                    && changeItem.permissionData?.after?.title.isNullOrEmpty() -> {
                // 没有可显示的标题时不添加
            }

            else -> changeList.add(changeItem)
        }
    }

    private fun createPermissionDataFromDTO(
        space: BlockDTO,
        permission: PermissionDTO,
    ) = PermissionValue().apply {
        when (permission.type) {
            PermissionDTO.PermissionType.GROUP -> {
                // The title stays null when no group in the workspace has the permission's
                // groupId.
                this.title = space.permissionGroups?.find {
                    it.id == permission.groupId
                }?.name
            }

            PermissionDTO.PermissionType.SPACE -> this.title = space.title
            // A missing user id is queried as the empty string, and an unknown user leaves the
            // title null.
            PermissionDTO.PermissionType.USER -> this.title = UserProvider.instance.getUserBlocking(
                permission.userId ?: ""
            )?.displayName?.name
            PermissionDTO.PermissionType.PUBLIC -> {
                this.title = applicationContext.getString(R.string.share_publicly)
            }
            else -> {}
        }
        this.value = getRoleDesc(permission.role)
    }

    /**
     * A null role, or any role other than editor, writer or reader, maps to the no-role string.
     */
    fun getRoleDesc(role: PermissionDTO.PermissionRole?): String {
        val id = when (role) {
            PermissionDTO.PermissionRole.EDITOR -> R.string.user_role_name_editor
            PermissionDTO.PermissionRole.WRITER -> R.string.user_role_name_writer
            PermissionDTO.PermissionRole.READER -> R.string.user_role_name_reader
            else -> R.string.user_role_name_none
        }
        return applicationContext.getString(id)
    }
}
