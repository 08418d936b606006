package com.next.space.kmm.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * App Link JSON 定义
 *
 * @param open 指向功能页面，见：AppOpenType
 * @param spaceId 空间 ID
 * @param pageId 页面 ID
 * @param anchorId block ID
 * @param payFrom 支付来源
 */
@Serializable
data class AppOpenUrl(
    val open: AppOpenType? = null,
    @SerialName("space_id")
    val spaceId: String? = null,
    @SerialName("page_id")
    val pageId: String? = null,
    @SerialName("anchor_id")
    val anchorId: String? = null,
    @SerialName("pay_from")
    val payFrom: String? = null,
) {
    /**
     * A link is usable with just a target feature or just a non-empty page ID; an empty pageId
     * with no open counts as invalid, spaceId alone never suffices.
     */
    fun isValid(): Boolean {
        return open != null || (!pageId.isNullOrEmpty())
    }
}
