/*
 * Read-only bundle of a block, the parent's current permission, every parent permission and an
 * isRestricted flag.
 */
package com.next.space.cflow.block.model

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.PermissionDTO

data class ParentPermission(
    val parentCurrentPermission: PermissionDTO,
    /** 所有父级权限列表 */
    val parentAllPermission: List<PermissionDTO>,
    val currentBlock: BlockDTO,
    val isRestricted: Boolean,
)
