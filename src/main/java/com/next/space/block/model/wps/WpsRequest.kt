package com.next.space.block.model.wps

import java.io.Serializable

/**
 * 用 WPS 在线打开文件前申请令牌的请求
 */
data class WpsRequest(
    /**
     * 文件块 id
     */
    var blockId: String? = null,
    /**
     * 文件的 ossName
     */
    var ossName: String? = null,
) : Serializable
