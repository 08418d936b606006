/*
 * Turns a block's existing permission entries into display categories. A USER entry takes its user
 * from the map; an unknown id gets a placeholder UserDTO holding only that id and is marked as a
 * guest. A GROUP entry takes its group from the block's permissionGroups and attaches the members
 * found in the map. SPACE and any other types map to null and are removed. Groups that are missing
 * or have no known member are also removed, and the rest are sorted by type.
 */
package com.next.space.cflow.editor.bean

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.PermissionDTO
import com.next.space.block.model.UserDTO
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext

import io.reactivex.rxjava3.functions.BiFunction

/**
 *  用户权限+群组权限+用户列表+群组列表，转换成category
 */
class PermissionToCategory  :
    BiFunction<Pair<BlockDTO, Map<String, UserDTO>>, List<PermissionDTO>, List<PermissionsCategory>> {
    override fun apply(
        pair: Pair<BlockDTO, Map<String, UserDTO>>,
        permissions: List<PermissionDTO>
    ): List<PermissionsCategory> {
        val block = pair.first
        val dtoMap = pair.second
        // This is null when the block has no groups. Groups without an id are keyed by "", which
        // is also the lookup key for a permission whose groupId is null.
        val permissionGroupsMap = block.permissionGroups?.associateBy { it.id ?: "" }
        return permissions
            .map { permission ->
                when(permission.type){
                    PermissionDTO.PermissionType.USER->{
                        val category = PermissionsCategory().apply {
                            type = permission.type
                            role = permission.role
                            title = applicationContext.getString(R.string.permissionscategory_kt_str_1)
                            userEntity = dtoMap[permission.userId]
                        }
                        // When the user is not in the map, a placeholder holding only the uuid is
                        // shown and flagged isGuest, so the entry is kept rather than dropped.
                        val userDTO = dtoMap[permission.userId]
                        if (userDTO != null){
                            category.userEntity = userDTO
                        }else{
                            val userDTO=UserDTO()
                            userDTO.uuid=permission.userId
                            category.userEntity = userDTO
                            category.isGuest=true
                        }
                        category
                    }
                    PermissionDTO.PermissionType.GROUP->{
                        PermissionsCategory().apply {
                            type = permission.type
                            role = permission.role
                            title = applicationContext.getString(R.string.permissionscategory_kt_str_0)
                            groupEntity = permissionGroupsMap?.get(permission.groupId ?: "")
                            // The filter keeps only ids present in dtoMap, so the later !! cannot
                            // throw. Ids become both key and value source, and repeated ids
                            // collapse into one entry.
                            userMap = groupEntity?.userIds?.filter { s ->
                               dtoMap[s]!=null
                            }?.associateBy {
                                it
                            }?.mapValues { (_, value) ->
                                dtoMap[value]!!
                            } ?: mapOf()
                        }
                    }
                    PermissionDTO.PermissionType.SPACE->{
                        null
                    }
                    else->null
                }
            }.filter {
                // Null entries from SPACE and unhandled types are discarded here.
                if(it==null){
                    false
                }else if(it.type==PermissionDTO.PermissionType.GROUP){
                    // 群组需存在且至少包含一个已知成员
                    it.groupEntity!=null&&!it.userMap.isNullOrEmpty()
                }else{
                    true
                }
            }
            .map {
                // The preceding filter removed all nulls, so !! cannot throw. sortedByDescending
                // compares PermissionType enums by declaration order and is stable, so entries of
                // the same type keep their permission order.
                it!!
            }
            .sortedByDescending { it.type }
    }
}
