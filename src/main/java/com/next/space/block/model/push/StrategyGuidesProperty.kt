package com.next.space.block.model.push

import java.io.Serializable

/**
 * 使用指南频道消息的内容
 */
data class StrategyGuidesProperty(
    var title: String? = null,
    var description: String? = null,
    /**
     * 横幅图片地址
     */
    var banner: String? = null,
    /**
     * 点击跳转地址
     */
    var jumpUrl: String? = null,
) : Serializable
