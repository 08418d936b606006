package com.next.space.cflow.user.model

import com.google.gson.annotations.SerializedName

/**
 * A third-party account bound to (or unbound from) the user. The serialized numbers are the same
 * as UserAuthorizationType's, the server's numbering of sign-in channels.
 */
enum class ThirdType(val value: Int, /** The channel's name as shown to the user. */ val alias: String) {
    @SerializedName("1")
    EMAIL(1, "邮箱"),

    @SerializedName("2")
    APPLE(2, "Apple"),

    @SerializedName("3")
    WECHAT(3, "微信"),

    @SerializedName("4")
    QQ(4, "QQ"),
}
