package com.next.space.block.model

import java.io.Serializable

/**
 * 空间的成员组
 */
data class PermissionGroupDTO(
    /**
     * 组 id
     */
    var id: String? = null,
    /**
     * 组名
     */
    var name: String? = null,
    /**
     * 组图标
     */
    var icon: IconDTO? = null,
    /**
     * 组内成员的用户 id
     */
    var userIds: MutableList<String>? = null,
) : Serializable
