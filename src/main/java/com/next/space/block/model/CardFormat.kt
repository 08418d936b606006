package com.next.space.block.model

import java.io.Serializable

/**
 * 页面引用块的卡片格式
 */
data class CardFormat(
    /**
     * 卡片样式
     */
    var cardStyle: CardStyleEnum? = null,
    /**
     * 显示大小
     */
    var showType: PageShowType? = null,
    /**
     * 是否显示图标
     */
    var isShowIcon: Boolean? = null,
    /**
     * 是否显示封面
     */
    var isShowCover: Boolean? = null,
    /**
     * 是否显示卡片说明
     */
    var cardCaption: Boolean? = null,
) : Serializable
