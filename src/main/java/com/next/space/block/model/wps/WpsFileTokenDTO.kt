package com.next.space.block.model.wps

import java.io.Serializable

/**
 * WPS 在线打开文件的令牌
 */
data class WpsFileTokenDTO(
    var token: String? = null,
    /**
     * 令牌有效期（秒）
     */
    var expiresIn: Long? = null,
) : Serializable
