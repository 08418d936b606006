/*
 * Gson names for the two filter kinds; each value string matches its SerializedName.
 */
package com.next.space.block.model.table

import com.google.gson.annotations.SerializedName
import java.io.Serializable

public enum class FilterType(public val value: String) : Serializable{
    @SerializedName("group")
    GROUP("group"),
    @SerializedName("filter")
    FILTER("filter");
}
