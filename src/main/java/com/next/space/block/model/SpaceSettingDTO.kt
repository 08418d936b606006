/*
 * Holds space-wide settings in a data class. Every field is nullable and defaults to null, so an
 * instance can carry just some of the settings.
 */
package com.next.space.block.model

/**
 * Being a data class, equals, hashCode, toString and copy are generated over all twelve
 * constructor properties.
 */
data class SpaceSettingDTO(
    var isShowBacklink: Boolean? = null,  // 是否打开显示内链
    var daySetting: DaySetting? = null,   // 日记配置
    var enableAI: Boolean? = null,  // 是否打开AI写作
    var showPublicHomePage: Boolean? = null,  // 是否显示公共首页
    var commentAlignment: Alignment? = null, // 评论的对齐方式
    var inlinePageIcon: InlinePageIconShowType? = null, // 内联页面的icon显示
    var abandonedPublicShare: Boolean? = null, // 关闭公开分享
    var abandonedGuest: Boolean? = null,// 关闭访客访问
    var abandonedExport: Boolean? = null,// 关闭导出功能
    var openWatermark: Boolean? = null,// 开启分享页水印
    var openImageWatermark: Boolean? = null,// 开启图片水印
    var imageWatermarkText: String? = null,  // 图片水印文字
)
