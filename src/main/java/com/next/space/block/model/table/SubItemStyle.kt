/*
 * Lists the sub-item display styles, each read and written by Gson as its @SerializedName string,
 * which value repeats; FlattenList is written as "Flattenlist".
 */
package com.next.space.block.model.table

import com.google.gson.annotations.SerializedName

enum class SubItemStyle(val value: String) {
    @SerializedName("Nested")
    Nested("Nested"),

    @SerializedName("ParentOnly")
    ParentOnly("ParentOnly"),

    @SerializedName("Flattenlist")
    FlattenList("Flattenlist"),

    @SerializedName("Card")
    Card("Card")
}
