/*
 * Builds a one-click login request from the provider type, a token, an access token and ver, with
 * equality and hashing over all four fields.
 */
package com.next.space.block.model.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class OneClickLoginReqDTO : Serializable {

    //类型
    var type: OneClickType? = null

    var token: String? = null

    var accessToken: String? = null

    var ver: String? = null

    override fun toString(): String {
        return "OneClickLoginReqDTO(type=$type, token=$token, accessToken=$accessToken)"
    }

    /**
     * Chains the four field hashes in declaration order with multiplier 31, with null as 0.
     */
    override fun hashCode(): Int {
        var result = type?.hashCode() ?: 0
        result = 31 * result + (token?.hashCode() ?: 0)
        result = 31 * result + (accessToken?.hashCode() ?: 0)
        result = 31 * result + (ver?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OneClickLoginReqDTO) return false

        if (type != other.type) return false
        if (token != other.token) return false
        if (accessToken != other.accessToken) return false
        if (ver != other.ver) return false

        return true
    }


    /**
     * Gson reads and writes the provider as the string "0"; NETEASE_YIDUN is the only constant,
     * and its value is 0.
     */
    enum class OneClickType(val value: Int) : Serializable {
        @SerializedName("0")
        NETEASE_YIDUN(0),
    }


}
