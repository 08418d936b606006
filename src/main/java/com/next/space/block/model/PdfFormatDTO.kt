package com.next.space.block.model

import java.io.Serializable

/**
 * PDF 文件块的显示格式
 */
data class PdfFormatDTO(
    /**
     * 旋转角度（0/90/180/270）
     */
    var rotation: Int? = null,
    /**
     * 打开加密 PDF 的密码
     */
    var password: String? = null,
) : Serializable
