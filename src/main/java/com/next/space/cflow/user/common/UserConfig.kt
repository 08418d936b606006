package com.next.space.cflow.user.common

/**
 * Fixed limits for SMS verification: a 60-second resend interval and a 6-digit code.
 */
object UserConfig {
    /**
     *  发送短信最后的时间间隔 60 秒
     */
    const val SMS_MAX_TIME_SECONDS = 60L

    /**
     * 短信验证码长度 6位
     */
    const val SMS_CODE_LENGTH = 6
}
