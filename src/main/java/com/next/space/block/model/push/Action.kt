/*
 * Enum of action codes, each carrying its wire string, which Gson reads and writes through the
 * matching SerializedName names.
 */
package com.next.space.block.model.push

import com.google.gson.annotations.SerializedName

enum class Action(val value:String) {
    @SerializedName("activity")
    ACTIVITY("activity"),

    @SerializedName("upgrade")
    UPGRADE("upgrade"),

    @SerializedName("jumpToSpaceInfo")
    JUMP_TO_SPACE_INFO("jumpToSpaceInfo");
}
