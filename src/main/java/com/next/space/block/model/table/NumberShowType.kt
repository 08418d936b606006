/*
 * Gson names for showing a number as a bar, a ring or a level; value mirrors each SerializedName.
 */
package com.next.space.block.model.table

import com.google.gson.annotations.SerializedName
import java.io.Serializable

enum class NumberShowType(val value: String) : Serializable {
    @SerializedName("bar")
    BAR("bar"),
    @SerializedName("ring")
    RING("ring"),
    @SerializedName("level")
    LEVEL("level")
}
