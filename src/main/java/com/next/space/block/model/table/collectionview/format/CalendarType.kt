/*
 * Chooses between day and month calendar layouts, which Gson writes as "day" or "month".
 */
package com.next.space.block.model.table.collectionview.format

import com.google.gson.annotations.SerializedName

import java.io.Serializable

enum class CalendarType(val value: String) : Serializable {

    @SerializedName("day")
    DAY("day"),

    @SerializedName("month")
    MONTH("month"),

}
