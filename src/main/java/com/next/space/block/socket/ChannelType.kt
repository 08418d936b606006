/*
 * Lists the channel kinds, and each constant stores its wire string in value.
 */
package com.next.space.block.socket

import com.google.gson.annotations.SerializedName

import java.io.Serializable

enum class ChannelType(val value: String) : Serializable {
    /**
     * With SerializedName, Gson writes and reads this constant as pages, the same text as value,
     * not as the constant name PAGES.
     */
    @SerializedName("pages")
    PAGES("pages"),

    @SerializedName("spaces")
    SPACES("spaces"),

    @SerializedName("spaceViews")
    SPACE_VIEWS("spaceViews"),

    @SerializedName("presences")
    PRESENCES("presences"),

    @SerializedName("notification")
    NOTIFICATION("notification")
}
