package com.next.space.block.model.user.auth

import com.google.gson.annotations.SerializedName
import com.zenrorel.arch.json.datastructure.LongEnum

/**
 *{"0":"未认证", "1":"认证中" ,"2":"已认证"}
 */
enum class AuthStatus(
    override val value: Long
): LongEnum {

    /**
     * 未认证
     */
    @SerializedName("0")
    UN_AUTH(0),

    /**
     * 认证中
     */
    @SerializedName("1")
    AUTHING(1),

    /**
     * 已认证
     */
    @SerializedName("2")
    AUTHED(2);

}
