/*
 * Enumerates the purposes a captcha is sent for, from login through to password reset.
 */
package com.next.space.block.model.user

import com.google.gson.annotations.SerializedName
import com.zenrorel.arch.json.datastructure.LongEnum

/**
 * Gson writes each constant as its quoted number, so REMOVE_ACCOUNT becomes "3", while value holds
 * the same number as a Long for LongEnum.
 */
enum class CaptchaSendType(override val value: Long) : LongEnum {
    /**
     * 登录确认
     */
    @SerializedName("0")
    LOGIN(0),

    /**
     * 注册确认
     */
    @SerializedName("1")
    SIGNUP(1),

    /**
     * 绑定新邮箱
     */
    @SerializedName("2")
    BIND_NEW(2),

    /**
     * 注销账号
     */
    @SerializedName("3")
    REMOVE_ACCOUNT(3),

    /**
     * 邀请
     */
    @SerializedName("4")
    INVITE(4),

    /**
     * 认证
     */
    @SerializedName("5")
    AUTH(5),

    /**
     * 重置密码
     */
    @SerializedName("6")
    RESET_PASSWORD(6);
}
