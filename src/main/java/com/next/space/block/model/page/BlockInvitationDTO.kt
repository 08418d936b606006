package com.next.space.block.model.page

import com.next.space.block.model.PermissionDTO
import java.io.Serializable

/**
 * 页面的协作邀请链接
 */
class BlockInvitationDTO : Serializable {
    /**
     * 邀请码，拼在邀请链接中
     */
    var uuid: String? = null

    /**
     * 邀请协作的页面
     */
    var blockId: String? = null

    /**
     * 通过链接加入后获得的权限
     */
    var role: PermissionDTO.PermissionRole? = null

    /**
     * 链接到期时间
     */
    var expirationAt: Long? = null
}
