/*
 * Defines the shared base of database-view filter conditions and a Gson adapter that makes that
 * base type polymorphic. Wherever a field is typed as the base, reading switches on the JSON type
 * field and hands the whole object to the group or single-filter class, and writing switches the
 * same way. Because a group's filters list is typed as the base, nested conditions follow this
 * route at every level.
 */
package com.next.space.block.model.table

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.annotations.JsonAdapter
import java.io.Serializable
import java.lang.reflect.Type

/**
 * 数据库视图 筛选条件基类
 */
@JsonAdapter(CollectionBaseFilterDTO.CollectionBaseFilterTypeAdapter::class)
abstract class CollectionBaseFilterDTO : Serializable {
    /**
     * 筛选类型
     * {@link com.next.space.block.model.table.FilterType}
     */
    var type: FilterType? = null

    /**
     * 是否禁止
     */
    var disable: Boolean? = null

    /**
     * Any subclass instance passes this check, so the subclasses call this method first and then
     * compare their own fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CollectionBaseFilterDTO) return false

        if (type != other.type) return false
        if (disable != other.disable) return false

        return true
    }

    override fun hashCode(): Int {
        // A null type hashes to 0, so with both fields null the result is 31*0+0 = 0.
        var result = type.hashCode()
        result = 31 * result + (disable?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CollectionBaseFilterDTO(type=$type, disable=$disable)"
    }

    class CollectionBaseFilterTypeAdapter : JsonDeserializer<CollectionBaseFilterDTO>,
        JsonSerializer<CollectionBaseFilterDTO> {

        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): CollectionBaseFilterDTO {
            // The input must be a JSON object, and any other element fails this cast.
            val jsonObject = json as JsonObject
            val typeElement = jsonObject.get("type")
            // A missing type field yields null here and ends in the JsonParseException below.
            val type: FilterType? = context!!.deserialize(
                typeElement,
                FilterType::class.java
            )
            return when (type) {
                FilterType.GROUP -> context.deserialize<CollectionFilterGroupDTO>(
                    jsonObject,
                    CollectionFilterGroupDTO::class.java
                )

                FilterType.FILTER -> context.deserialize<CollectionFilterDTO>(
                    jsonObject,
                    CollectionFilterDTO::class.java
                )

                else -> throw JsonParseException("type unsupport")
            }
        }

        override fun serialize(
            src: CollectionBaseFilterDTO?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement {

            // The branch follows the type field rather than the runtime class. The type must match
            // the subclass or the cast throws ClassCastException, and a null src or null type
            // throws JsonParseException.
            return when (src?.type) {
                FilterType.GROUP -> context!!.serialize(src as CollectionFilterGroupDTO)
                FilterType.FILTER -> context!!.serialize(src as CollectionFilterDTO)
                else -> throw JsonParseException("type unsupport")
            }
        }
    }


}
