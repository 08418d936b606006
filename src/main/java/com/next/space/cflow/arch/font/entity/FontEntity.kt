package com.next.space.cflow.arch.font.entity

import com.next.space.block.model.FontFormat
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext

/**
 * font的设计model
 */
class FontEntity {
    /**
     * 字体名称
     */
    var fontName: String? = null

    /**
     * 字体示例文本
     */
    var exampleText: String? = applicationContext.getString(R.string.fontentity_kt_str_0)

    /**
     * 字体大小格式
     */
    var sizeFormat: String? = null


    /**
     * 是否为pro字体
     */
    var isPro: Boolean = false

    /**
     * 字体下载链接
     */
    var downloadUrl: String? = null

    /**
     * 下载状态
     */
    var downloadStatus: Int? = null

    /**
     * 字体类型
     */
    var fontType: FontFormat? = null

    /**
     * 字体大小
     */
    var total: Long? = null

    /**
     * 字体已下载大小
     */
    var current: Long? = null

    /**
     * 字体存储本地路径
     */
    var savePath:FontFile? = null

}
