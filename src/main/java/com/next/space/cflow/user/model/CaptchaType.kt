/*
 * Captcha purposes. SerializedName makes Gson write each constant as its number text, "0" to "7",
 * not as its name, and value holds the same number as a Long, so the two must change together.
 */
package com.next.space.cflow.user.model

import com.google.gson.annotations.SerializedName
import com.zenrorel.arch.json.datastructure.LongEnum

enum class CaptchaType(override val value: Long) : LongEnum {
    @SerializedName("0")
    LOGIN(0L),

    @SerializedName("1")
    SIGNUP(1L),

    @SerializedName("2")
    BIND_NEW(2L),

    @SerializedName("3")
    REMOVE_ACCOUNT(3L),

    @SerializedName("4")
    INVITE(4L),

    @SerializedName("5")
    AUTH(5L),

    @SerializedName("6")
    RESET_PASSWORD(6L),

    @SerializedName("7")
    CHANGE_PHONE(7L),

}
