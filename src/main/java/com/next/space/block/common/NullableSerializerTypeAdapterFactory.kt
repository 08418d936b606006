/*
 * Gives Gson an adapter, for whatever type it is asked for, that always writes null fields and
 * drops top-level nulls on read. Writing builds a JSON tree with a serializeNulls Gson and streams
 * it with the writer temporarily forced to emit nulls. Reading parses the whole value into a tree,
 * strips null members or items one level deep, then binds it with a plain Gson. The Gson passed to
 * create is not consulted.
 */
package com.next.space.block.common

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.internal.Streams
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.zenrorel.arch.json.GsonFactory

class NullableSerializerTypeAdapterFactory : TypeAdapterFactory {

    companion object {

        private val SERIALIZE_NULLS_GSON: Gson by lazy { (GsonFactory.createGson(true, true)).newBuilder().serializeNulls().create() }

        private val GSON: Gson by lazy { (GsonFactory.createGson(true, true)).newBuilder().create() }
    }

    override fun <T : Any> create(gson: Gson?, type: TypeToken<T>?): TypeAdapter<T> {
        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter?, value: T?) {
                // The writer's own null setting is saved and restored after the write, so the
                // surrounding serialization keeps its own policy.
                val serializeNulls = out?.serializeNulls
                out?.serializeNulls = true
                Streams.write(SERIALIZE_NULLS_GSON.toJsonTree(value), out)
                out?.serializeNulls = serializeNulls!!
            }

            override fun read(ins: JsonReader?): T {
                val parse = Streams.parse(ins)
                removeFirstLevelNullValue(parse)
                return GSON.fromJson(parse, type!!.type)
            }
        }
    }

    /**
     * For example, {"a":null,"b":1} becomes {"b":1} and [1,null,2] becomes [1,2], while nulls
     * inside nested objects stay. Entries are removed through the iterator so that removal is
     * legal during iteration.
     */
    private fun removeFirstLevelNullValue(json: JsonElement?) {
        if (json is JsonArray) {
            val iterator = json.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (item == null || item.isJsonNull) {
                    iterator.remove()
                }
            }
        } else if (json is JsonObject) {
            val iterator = json.entrySet().iterator()
            while (iterator.hasNext()) {
                val item = iterator.next().value
                if (item == null || item.isJsonNull) {
                    iterator.remove()
                }
            }
        }
    }
}
