package com.next.space.block.model.other

import java.io.Serializable

/**
 * 无权限访问页面时可见的公开信息（付费访问）
 */
data class WithoutPermissionPublicInfoDTO(
    var spaceId: String? = null,
    /**
     * 付费后可访问的页面 id
     */
    var publishAccessPageId: String? = null,
    /**
     * 访问费用
     */
    var publishAccessFee: Double? = null,
) : Serializable
