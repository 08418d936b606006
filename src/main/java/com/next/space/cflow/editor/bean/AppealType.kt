/*
 * Appeal target kinds; Gson writes each constant as its lowercase value, and each is Serializable.
 */
package com.next.space.cflow.editor.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

enum class AppealType(val value: String) : Serializable {
    @SerializedName("block")
    BLOCK("block"),

    @SerializedName("form")
    FORM("form"),

    @SerializedName("comment")
    COMMENT("comment")

}
