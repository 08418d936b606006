package com.next.space.cflow.user.model

import com.next.space.block.model.PermissionDTO

/**
 * Body of POST spaces/{space}/members: the role to give a member.
 */
data class SetWorkspaceMemberRoleReq(
    val userId: String,
    val role: PermissionDTO.PermissionRole
)
