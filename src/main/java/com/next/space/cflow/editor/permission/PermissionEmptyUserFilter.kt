/*
 * Drops each category that is a USER permission with no userEntity; categories of any other type
 * pass through even when their userEntity is null.
 */
package com.next.space.cflow.editor.permission

import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.editor.bean.PermissionsCategory

import io.reactivex.rxjava3.functions.Function

/**
 * Function to filter out permissions with empty users
 */
internal object PermissionEmptyUserFilter : Function<List<PermissionsCategory>, List<PermissionsCategory>> {
    override fun apply(list: List<PermissionsCategory>): List<PermissionsCategory> {
        return list.filter {
            !(it.type == PermissionDTO.PermissionType.USER && it.userEntity == null)
        }
    }
}
