/*
 * Names the 12-hour and 24-hour time patterns; Gson stores each one as its pattern string.
 */
package com.next.space.block.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

enum class TimeFormat(val value: String) : Serializable {

    @SerializedName("h:mm A")
    H_12("h:mm A"),

    @SerializedName("H:mm")
    H_24("H:mm"),


}
