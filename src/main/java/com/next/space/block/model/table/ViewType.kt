/*
 * Names the view kinds a table can show, each read and written by Gson as its lowercase
 * @SerializedName string, which value also holds; TIME_LINE maps to "timeline".
 */
package com.next.space.block.model.table

import com.google.gson.annotations.SerializedName

import java.io.Serializable

enum class ViewType(val value: String) : Serializable {
    @SerializedName("table")
    TABLE("table"),

    @SerializedName("board")
    BOARD("board"),

    @SerializedName("space")
    SPACE("space"),

    @SerializedName("gallery")
    GALLERY("gallery"),

    @SerializedName("list")
    LIST("list"),

    @SerializedName("timeline")
    TIME_LINE("timeline"),

    @SerializedName("calendar")
    CALENDAR("calendar"),

    @SerializedName("form")
    FORM("form");

}
