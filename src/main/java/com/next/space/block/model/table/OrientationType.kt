/*
 * Gson names for horizontal or vertical orientation; each value string equals its SerializedName.
 */
package com.next.space.block.model.table

import com.google.gson.annotations.SerializedName
import java.io.Serializable

enum class OrientationType(val value: String) : Serializable {
    @SerializedName("horizontal")
    HORIZONTAL("horizontal"),

    @SerializedName("vertical")
    VERTICAL("vertical")
}
