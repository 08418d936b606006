package com.next.space.block.model

import java.io.Serializable

/**
 * 服务端返回的用户临时数据：私人空间根节点和回收站根节点
 */
data class UserTempData(
    var spaceRootId: String? = null,
    var recycleRootId: String? = null,
) : Serializable
