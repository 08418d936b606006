/*
 * Enumerates the kinds of text an item can hold, each with a Long code that Gson writes and reads
 * as the matching string, so Url appears as "3" in JSON.
 */
package com.next.space.block.model

import com.google.gson.annotations.SerializedName
import com.zenrorel.arch.json.datastructure.LongEnum

import java.io.Serializable

enum class TextType(override val value: Long) : LongEnum, Serializable {
    @SerializedName("0")
    Text(0),

    @SerializedName("1")
    Date(1),

    @SerializedName("3")
    Url(3),

    @SerializedName("4")
    PageUrl(4),

    @SerializedName("6")
    DATETIME(6),

    @SerializedName("7")
    USER(7),

    @SerializedName("8")
    EQUATION(8),

    @SerializedName("9")
    MENTION_BLOCK(9),

    @SerializedName("-1")
    UnSupport(-1)
}
