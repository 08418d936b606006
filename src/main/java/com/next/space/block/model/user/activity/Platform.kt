/*
 * Lists target platforms, and Gson maps each constant to the same lowercase string held in value.
 */
package com.next.space.block.model.user.activity

import com.google.gson.annotations.SerializedName

enum class Platform(val value: String) {

    @SerializedName("all")
    ALL("all"),

    @SerializedName("web")
    WEB("web"),

    @SerializedName("client")
    CLIENT("client");
}
