package com.next.space.block.model.other

import com.google.gson.annotations.JsonAdapter
import com.next.space.block.common.RGBAColorTypeAdapter
import com.next.space.block.model.IconDTO
import com.next.space.block.model.UserDTO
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
    /**
     * 是否开放付费前预览
     */
    var openPreview: Boolean? = null,
    /**
     * 页面所在空间的名称、图标和背景色
     */
    var spaceTitle: String? = null,
    var spaceIcon: IconDTO? = null,
    @JsonAdapter(RGBAColorTypeAdapter::class)
    var spaceBackgroundColor: Int? = null,
    /**
     * 空间所有者
     */
    var ownerUser: UserDTO? = null,
) : Serializable
