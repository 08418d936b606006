/*
 * Names what a board card shows as its cover, and each @SerializedName string must stay equal to
 * its value.
 */
package com.next.space.block.model.table

import com.google.gson.annotations.SerializedName
import java.io.Serializable

enum class BoardCoverType(val value: String): Serializable {
    @SerializedName("none")
    NONE("none"),
    @SerializedName("pageCover")
    PAGE_COVER("pageCover"),
    @SerializedName("pageContent")
    PAGE_CONTENT("pageContent"),
    @SerializedName("fileProperty")
    FILE_PROPERTY("fileProperty")
}
