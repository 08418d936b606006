/*
 * Lists the aggregation calculations a table column can be set to show, used as the action of an
 * aggregation setting. Each constant carries its wire name twice. Gson reads and writes the
 * @SerializedName string, and value exposes the same string to code that does not go through Gson.
 * The two strings must stay identical whenever a constant is added or renamed.
 */
package com.next.space.block.model.table

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Kotlin enums are already Java-serializable by constant name, so renaming a constant breaks
 * previously serialized data.
 */
enum class AggregationAction(val value: String) : Serializable {
    @SerializedName("none")
    NONE("none"),
    @SerializedName("countAll")
    COUNT_ALL("countAll"),
    @SerializedName("countValue")
    COUNT_VALUE("countValue"),
    @SerializedName("countUniqueValue")
    COUNT_UNIQUE_VALUE("countUniqueValue"),
    @SerializedName("countEmpty")
    COUNT_EMPTY("countEmpty"),
    @SerializedName("countNotEmpty")
    COUNT_NOT_EMPTY("countNotEmpty"),
    @SerializedName("percentEmpty")
    PERCENT_EMPTY("percentEmpty"),
    @SerializedName("percentNotEmpty")
    PERCENT_NOT_EMPTY("percentNotEmpty"),
    @SerializedName("checked")
    CHECKED("checked"),
    @SerializedName("unchecked")
    UNCHECKED("unchecked"),
    @SerializedName("percentChecked")
    PERCENT_CHECKED("percentChecked"),
    @SerializedName("percentUnchecked")
    PERCENT_UNCHECKED("percentUnchecked"),
    @SerializedName("sum")
    SUM("sum"),
    @SerializedName("average")
    AVERAGE("average"),
    @SerializedName("max")
    MAX("max"),
    @SerializedName("min")
    MIN("min"),
    @SerializedName("median")
    MEDIAN("median"),
    @SerializedName("range")
    RANGE("range"),
    @SerializedName("earliestDate")
    EARLIEST_DATE("earliestDate"),
    @SerializedName("latestDate")
    LATEST_DATE("latestDate"),
    @SerializedName("dateRange")
    DATE_RANGE("dateRange"),
    @SerializedName("showUnique")
    SHOW_UNIQUE("showUnique"),
    @SerializedName("showOrigin")
    SHOW_ORIGIN("showOrigin");
}
