package com.next.space.block.model.user

import java.io.Serializable

/**
 * 发送邮箱验证码的请求
 */
class EmailCodeReqDTO : Serializable {
    var email: String? = null

    /**
     * 验证码用途
     */
    var type: CaptchaSendType? = null
}
