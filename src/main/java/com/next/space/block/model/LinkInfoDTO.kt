package com.next.space.block.model

import java.io.Serializable

/**
 * 解析网页链接得到的信息（用于书签、嵌入网页）
 */
data class LinkInfoDTO(
    var link: String? = null,
    var title: String? = null,
    var description: String? = null,
    /**
     * 网页封面图
     */
    var cover: String? = null,
    /**
     * 网页图标地址
     */
    var icon: String? = null,
    /**
     * 网页返回的头信息
     */
    var headerMap: Map<String, String>? = null,
) : Serializable
