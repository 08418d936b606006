/*
 * Lists the ways a user can be authorized; Gson maps each constant to and from the quoted digit
 * equal to its value.
 */
package com.next.space.cflow.user.model

import com.google.gson.annotations.SerializedName

enum class UserAuthorizationType(val value: Int) {
    @SerializedName("0")
    PHONE(0),
    @SerializedName("1")
    EMAIL(1),
    @SerializedName("2")  // 苹果授权
    APPLE(2),
    @SerializedName("3")  // 微信授权
    WECHAT(3),
    @SerializedName("4")  // qq授权
    QQ(4),
    @SerializedName("5")  // 密码授权
    PASSWORD(5)
}
