package com.next.space.block.model.page

import com.next.space.block.model.PermissionDTO
import java.io.Serializable

/**
 * 获取或重置页面协作邀请链接的请求
 */
data class BlockInvitationReqDTO(
    val role: PermissionDTO.PermissionRole,
) : Serializable
