/*
 * Message board kinds; each constant carries the same string as its Gson SerializedName, for JSON
 * mapping and code use alike.
 */
package com.next.space.block.model.push

import com.google.gson.annotations.SerializedName

enum class MessageBoardType(val value:String) {
    @SerializedName("normal")
    NORMAL("normal"),

    @SerializedName("newUserGuide")
    NEW_USER_GUIDE("newUserGuide"),

    @SerializedName("newUserTask")
    NEW_USER_TASK("newUserTask");
}
