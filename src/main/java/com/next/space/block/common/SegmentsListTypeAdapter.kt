/*
 * Lets a segments field be read from several JSON shapes and written back as whatever the context
 * produces for the list. An array is deserialized normally and a single object becomes a
 * one-element list. A bare primitive becomes one Text segment holding its string with a fresh
 * Enhancer, JSON null gives null, and any other input throws JsonParseException.
 */
package com.next.space.block.common

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.next.space.block.model.Enhancer
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.TextType
import com.zenrorel.speed.collections.mutableListOfExpectedSize
import java.lang.reflect.Type

class SegmentsListTypeAdapter : JsonDeserializer<List<SegmentDTO>?>,
    JsonSerializer<List<SegmentDTO>?> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): List<SegmentDTO>? {
        if (json is JsonNull) {
            return null
        }
        if (json is JsonArray) {
            return context!!.deserialize(json, typeOfT)
        }
        if (json is JsonObject) {
            val item = context!!.deserialize<SegmentDTO?>(json, SegmentDTO::class.java)
            return if (item != null) {
                mutableListOfExpectedSize<SegmentDTO>(1).apply {
                    add(item)
                }
            } else null
        }
        if (json is JsonPrimitive) {
            // A number or boolean is kept in its string form, so 42 becomes the text "42".
            return mutableListOfExpectedSize<SegmentDTO>(1).apply {
                val item = SegmentDTO()
                item.type = TextType.Text
                item.text = json.asString
                item.enhancer = Enhancer()
                add(item)
            }
        }
        throw JsonParseException("不支持解析segments:$json")
    }

    override fun serialize(
        src: List<SegmentDTO>?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?,
    ): JsonElement {
        // A null list is also passed to the context, which Gson maps to JsonNull; the fallback
        // only covers a missing context.
        return context?.serialize(src) ?: JsonNull.INSTANCE
    }
}
