@file:JvmName("WorkspaceMembersListAdapterKt")

package com.next.space.cflow.user.ui.adapter

import com.next.space.block.model.PermissionDTO
import com.next.space.cflow.user.model.WorkspaceMemberDTO

/**
 * 【我】能不能编辑此用户，是否能更改权限
 */
infix fun WorkspaceMemberDTO.canBeEditedByMe(memberMe: WorkspaceMemberDTO) = memberMe.role == PermissionDTO.PermissionRole.EDITOR && memberMe.user.uuid != this.user.uuid
