/*
 * Lists the kinds of color setting, and each @SerializedName string must equal its value.
 */
package com.next.space.block.model.table

import com.google.gson.annotations.SerializedName
import java.io.Serializable

enum class CollectionColorSettingType(val value: String):Serializable {
    @SerializedName("empty")
    EMPTY("empty"),

    @SerializedName("custom")
    CUSTOM("custom"),

    @SerializedName("property")
    PROPERTY("property")

}
