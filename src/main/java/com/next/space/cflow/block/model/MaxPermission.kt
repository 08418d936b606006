/*
 * Bundles a block, its parent navigation, a membership flag and the current and parent roles.
 */
package com.next.space.cflow.block.model

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.PermissionDTO

class MaxPermission {
    var currentParentNav: List<BlockDTO>? = null
    var currentBlock:BlockDTO ?= null
    var isMember:Boolean ?= null
    var currentRole: PermissionDTO.PermissionRole ? = null
    var parentRole: PermissionDTO.PermissionRole ? = null
    /**
     * A null current role counts as NONE, and writing needs a role compared at or above WRITER.
     */
    val canWrite: Boolean get() = (currentRole ?: PermissionDTO.PermissionRole.NONE) >= PermissionDTO.PermissionRole.WRITER
    val isEditor: Boolean get() = currentRole == PermissionDTO.PermissionRole.EDITOR
}
