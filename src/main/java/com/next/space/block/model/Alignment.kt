/*
 * Two values Gson reads and writes as the JSON strings "top" and "bottom".
 */
package com.next.space.block.model

import com.google.gson.annotations.SerializedName

enum class Alignment {
    @SerializedName("top")
    TOP,

    @SerializedName("bottom")
    BOTTOM
}
