package com.next.space.cflow.editor.permission

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.PermissionDTO.PermissionRole
import com.next.space.block.model.PermissionDTO.PermissionType
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.block.BlockSubmit
import com.next.space.cflow.editor.bean.PermissionsCategory
import com.next.space.cflow.user.provider.UserProvider

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Builds the permission list for the page, possibly demoting the current user, then submits it.
 */
internal class AddMembersFragmentPermissionSubmitter(
    private val permission: PermissionDTO,
    private val item: PermissionsCategory,
    private val fragment: AddMembersFragment
) : Function<BlockDTO, ObservableSource<out List<OperationDTO>>> {

    override fun apply(currentPage: BlockDTO): ObservableSource<out List<OperationDTO>> {
        val permissionList = mutableListOf<PermissionDTO>()
        permissionList.add(permission)

        // Applies only when an editor role is granted to a group or the whole space.
        if (permission.role == PermissionRole.EDITOR
            && (permission.type == PermissionType.GROUP || permission.type == PermissionType.SPACE)
        ) {
            val userUUID = UserProvider.getInstance().loginUserIdBlock
            // 页面权限里我是编辑者，同时分享的用户中有我时，把我自己的权限设为无
            val permissions = currentPage.permissions
            if (item.userMap?.containsKey(userUUID) == true) {
                val userPermission = permissions?.find {
                    it.type == PermissionType.USER && it.userId == userUUID && it.role == PermissionRole.EDITOR
                }
                if (userPermission != null) {
                    val permissiond = PermissionDTO()
                    permissiond.type = PermissionType.USER
                    permissiond.role = PermissionRole.NONE
                    permissiond.userId = userUUID
                    permissionList.add(permissiond)

                }
            }
        }

        // The new permission is submitted first, followed by any demotion of my own entry.
        return BlockSubmit.setPermission(fragment.pageId, permissionList)
    }
}
