/*
 * Gson names for contain or cover scaling, matching each value string.
 */
package com.next.space.block.model.table

import com.google.gson.annotations.SerializedName

enum class ScaleType(val value: String) {
    @SerializedName("contain")
    CONTAIN("contain"),
    @SerializedName("cover")
    COVER("cover");
}
