/*
 * Chooses whether a week starts on Monday or Sunday; Gson uses the same MON or SUN text as value.
 */
package com.next.space.block.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

enum class DaySetting(val value: String) : Serializable {
    /**
     * 星期一开始
     */
    @SerializedName("MON")
    MON("MON"),

    /**
     * 星期日开始
     */
    @SerializedName("SUN")
    SUN("SUN"),
}
