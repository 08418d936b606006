/*
 * Holds one permission or share-link entry as a serializable record in which every field may be
 * null, with the role and type enums mapped by Gson to lowercase strings through @SerializedName.
 * Null means unset rather than false or zero, so readers must handle it. The only logic,
 * getRealPreviewBlockCount, returns previewBlockCount only when openPreview is exactly true and
 * the count is positive. For example, openPreview true with a count of 5 gives 5, while a null
 * openPreview, or a count of 0 or -3, gives 0.
 */
package com.next.space.block.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property is a nullable var defaulting to null, so a bare constructor yields an empty
 * entry. Data-class equality compares all fields, including password and the fee values.
 */
data class PermissionDTO(
    var role: PermissionRole? = null,
    var type: PermissionType? = null,
    // 允许复制（默认允许）
    var allowDuplicate: Boolean? = null,
    // 允许划词复制 （默认拒绝）
    var allowSelectionCopy: Boolean? = null,
    // 允许下载（默认允许）
    var allowDownload: Boolean? = null,
    var userId: String? = null,
    var groupId: String? = null,
    // 是否游客
    var isGuest: Boolean? = null,
    // 链接的密码，没有代表不需要密码
    var password: String? = null,
    // 分享二级页面显示侧边栏
    var shareShowSidebar: Boolean? = null,
    // 允许被爬虫
    var allowSeo: Boolean? = null,
    // 分享让人显示ai对话功能
    var allowShowAIChat: Boolean? = null,
    var allowSubscribe: Boolean? = null,
    // 权限分享链接创建时间
    var createdAt: Long? = null,
    // 权限分享链接到期日期，0无限期，不填代表长期有效
    var linkValidDate: Long? = null,
    // 允许显示面包屑
    var allowShowBreadcrumb: Boolean? = null,
    /**
     * 分享价格 (usd)
     * 0/null - 免费访问
     * >0 - 需要付费
     */
    var accessFee: Double? = null,
    /**
     * 付费访问, 有效天数
     */
    var accessFeeValidDays: Int? = null,

    /**
     * 是否允许所有人预览
     */
    var openPreview: Boolean? = null,

    /**
     * 预览的块数量 (可选)
     */
    var previewBlockCount: Int? = null,

    /**
     * 分发比例 (>=0, <=1) (可选)
     * 作用: 支持创作者分配 分享页面收益 例如 0, 0.1, 0.2, 0.3 等
     */
    var sharePageDistributionRatio: Float? = null,

    /**
     * 原价 (可选)
     * 当 >0 表示分享页面的原价
     */
    var originPrice: Double? = null,

    var botId: String? = null,
    var botRole: BotRole? = null,
) : Serializable {

    /**
     * Each flag is nullable, so a missing flag stays distinct from an explicit false. Nothing in
     * this class reads these flags.
     */
    data class BotRole(
        val readContent: Boolean? = null,
        val insertContent: Boolean? = null,
        val updateContent: Boolean? = null,
    ) : Serializable

    enum class PermissionRole(val value: String) : Serializable {
        @SerializedName("none")
        NONE("none"),
        @SerializedName("reader")
        READER("reader"),
        @SerializedName("commenter")
        COMMENTER("commenter"),
        @SerializedName("writer")
        WRITER("writer"),
        @SerializedName("editor")
        EDITOR("editor")
    }

    /**
     * Type is stored apart from userId, groupId and botId, and nothing here checks that the filled
     * id matches the chosen type.
     */
    enum class PermissionType(val value: String) : Serializable {
        @SerializedName("public")
        PUBLIC("public"),
        @SerializedName("restricted")
        RESTRICTED("restricted"),
        @SerializedName("illegal")
        ILLEGAL("illegal"),
        @SerializedName("user")
        USER("user"),
        @SerializedName("group")
        GROUP("group"),
        @SerializedName("space")
        SPACE("space"),
        @SerializedName("bot")
        BOT("bot"),
    }

    /**
     * 获取预览的block数量
     * 开启预览 [openPreview] 且 [previewBlockCount] > 0 时返回 [previewBlockCount],
     * else -> 0
     */
    fun getRealPreviewBlockCount(): Int {
        // 优先级1. 参数
        previewBlockCount?.let { if (openPreview == true && it > 0) return it }
        // 不开启预览 默认0
        return 0
    }

}
