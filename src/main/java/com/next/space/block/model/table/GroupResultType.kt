package com.next.space.block.model.table

import com.google.gson.annotations.SerializedName
import java.io.Serializable

enum class GroupResultType(val value: String) : Serializable {
    @SerializedName("number")
    NUMBER("number"),
    /**
     * TEXT holds "text" as its value, so code that reads value can tell it from NUMBER. Gson
     * uses the SerializedName "text".
     */
    @SerializedName("text")
    TEXT("text"),
    @SerializedName("checkbox")
    CHECKBOX("checkbox"),
    @SerializedName("date")
    DATE("date")
}
