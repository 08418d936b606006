/*
 * Holds the result of a one-click login: the user, and whether the call logged in or registered.
 */
package com.next.space.block.model.user

import com.google.gson.annotations.SerializedName
import com.next.space.block.model.UserDTO

import java.io.Serializable

class OneClickLoginResDTO : Serializable {

    var user: UserDTO? = null

    //动作：注册或者登录
    var action: Action? = null

    override fun hashCode(): Int {
        var result = user?.hashCode() ?: 0
        result = 31 * result + (action?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OneClickLoginResDTO) return false

        if (user != other.user) return false
        // Identity comparison is enough because each enum constant is a single instance; two null
        // actions also match.
        if (action !== other.action) return false

        return true
    }

    /**
     * Gson maps "login" and "register" to the two constants, and value repeats the JSON name.
     */
    enum class Action(val value: String) : Serializable {
        /**
         * 登录
         */
        @SerializedName("login")
        LOGIN("login"),

        /**
         * 注册
         */
        @SerializedName("register")
        REGISTER("register"),
    }


}
