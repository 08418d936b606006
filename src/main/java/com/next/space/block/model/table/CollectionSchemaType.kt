/*
 * Lists the value types a schema entry can have, each paired with a lower-case string. Gson maps
 * each annotated constant to and from that same string in JSON, while value gives code the string
 * without going through Gson.
 */
package com.next.space.block.model.table

import com.google.gson.annotations.SerializedName
import java.io.Serializable

enum class CollectionSchemaType (
    val value: String
) : Serializable {
    /**
     * This constant has no SerializedName, so Gson writes and reads it by its constant name rather
     * than by its value string.
     */
    EMPTY("empty"),

    @SerializedName("title")
    TITLE("title"),

    @SerializedName("text")
    TEXT("text"),

    @SerializedName("number")
    NUMBER("number"),

    @SerializedName("select")
    SELECT("select"),

    @SerializedName("multi_select")
    MULTI_SELECT("multi_select"),

    @SerializedName("date")
    DATE("date"),

    @SerializedName("datetime")
    DATETIME("datetime"),

    @SerializedName("checkbox")
    CHECKBOX("checkbox"),

    @SerializedName("created_at")
    CREATED_AT("created_at"),

    @SerializedName("created_by")
    CREATED_BY("created_by"),

    @SerializedName("updated_at")
    UPDATED_AT("updated_at"),

    @SerializedName("updated_by")
    UPDATED_BY("updated_by"),

    @SerializedName("phone")
    PHONE("phone"),

    @SerializedName("email")
    EMAIL("email"),

    @SerializedName("url")
    URL("url"),
    @SerializedName("file")
    FILE("file"),

    @SerializedName("person")
    PERSON("person"),

    @SerializedName("formula")
    FORMULA("formula"),

    @SerializedName("relation")
    RELATION("relation"),

    @SerializedName("rollup")
    ROLLUP("rollup"),

    @SerializedName("id_number")
    ID_NUMBER("id_number"),
}
