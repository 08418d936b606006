/*
 * Lists the two authentication roles. Each constant's value string matches its Gson
 * SerializedName, so the JSON form and the value read the same.
 */
package com.next.space.block.model.user.auth

import com.google.gson.annotations.SerializedName
import java.io.Serializable

enum class AuthType(
    val value: String
) : Serializable {

    /**
     * 学生
     */
    @SerializedName("student")
    STUDENT("student"),

    /**
     * 老师
     */
    @SerializedName("teacher")
    TEACHER("teacher"),

}
