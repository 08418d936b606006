/*
 * Gson names for group sort order: manual, ascending or descending. Each value string equals its
 * SerializedName.
 */
package com.next.space.block.model.table

import com.google.gson.annotations.SerializedName
import java.io.Serializable

enum class GroupSortType(val value: String) : Serializable {
    @SerializedName("manual")
    MANUAL("manual"),
    @SerializedName("ascending")
    ASCENDING("ascending"),
    @SerializedName("descending")
    DESCENDING("descending")
}
