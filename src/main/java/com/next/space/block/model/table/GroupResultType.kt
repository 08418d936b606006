package com.next.space.block.model.table

import com.google.gson.annotations.SerializedName
import java.io.Serializable

enum class GroupResultType(val value: String) : Serializable {
    @SerializedName("number")
    NUMBER("number"),
    /**
     * TEXT holds "number" as its value, so code that reads value cannot tell it from NUMBER. Gson
     * uses the SerializedName "text".
     */
    @SerializedName("text")
    TEXT("number"),
    @SerializedName("checkbox")
    CHECKBOX("checkbox"),
    @SerializedName("date")
    DATE("date")
}
