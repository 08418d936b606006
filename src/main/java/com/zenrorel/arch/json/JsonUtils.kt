package com.zenrorel.arch.json

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * JSON conversions with the app's Gson. With compatible, a value that cannot be converted gives
 * null (or an empty result) instead of an exception.
 */
object JsonUtils {

    private val gson: Gson
        get() = GsonFactory.createGson(false, false)

    private inline fun <R> compat(compatible: Boolean, fallback: () -> R, block: () -> R): R {
        if (!compatible) {
            return block()
        }
        return try {
            block()
        } catch (e: Exception) {
            e.printStackTrace()
            fallback()
        }
    }

    @JvmStatic
    @JvmOverloads
    fun toJsonString(src: Any?, compatible: Boolean = false): String {
        return compat(compatible, { "" }) { gson.toJson(src) }
    }

    @JvmStatic
    @JvmOverloads
    fun toJsonElement(src: Any?, compatible: Boolean = false): JsonElement {
        return compat(compatible, { JsonNull.INSTANCE }) {
            when (src) {
                null -> JsonNull.INSTANCE
                is JsonElement -> src
                is String -> JsonPrimitive(src)
                else -> gson.toJsonTree(src)
            }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun toJsonObject(src: Any?, compatible: Boolean = false): JsonObject {
        return compat(compatible, { JsonObject() }) { toJsonElement(src, false).asJsonObject }
    }

    @JvmStatic
    @JvmOverloads
    fun toJsonArray(src: Any?, compatible: Boolean = false): JsonArray {
        return compat(compatible, { JsonArray() }) { toJsonElement(src, false).asJsonArray }
    }

    @JvmStatic
    @JvmOverloads
    fun <T> toBean(json: String?, clazz: Class<T>, compatible: Boolean = false): T? {
        if (json.isNullOrEmpty()) {
            return null
        }
        return compat(compatible, { null }) { gson.fromJson(json, clazz) }
    }

    @JvmStatic
    @JvmOverloads
    fun <T> toBean(json: JsonElement?, clazz: Class<T>, compatible: Boolean = false): T? {
        if (json == null || json.isJsonNull) {
            return null
        }
        return compat(compatible, { null }) { gson.fromJson(json, clazz) }
    }

    @JvmStatic
    @JvmOverloads
    fun <T> toBeanList(json: String?, clazz: Class<T>, compatible: Boolean = false): List<T> {
        if (json.isNullOrEmpty()) {
            return ArrayList()
        }
        return compat(compatible, { ArrayList() }) {
            val type = TypeToken.getParameterized(ArrayList::class.java, clazz).type
            gson.fromJson<ArrayList<T>>(json, type) ?: ArrayList()
        }
    }

    @JvmStatic
    @JvmOverloads
    fun <T> toBeanList(json: JsonElement?, clazz: Class<T>, compatible: Boolean = false): List<T> {
        if (json == null || json.isJsonNull) {
            return ArrayList()
        }
        return compat(compatible, { ArrayList() }) {
            val type = TypeToken.getParameterized(ArrayList::class.java, clazz).type
            gson.fromJson<ArrayList<T>>(json, type) ?: ArrayList()
        }
    }

    @JvmStatic
    @JvmOverloads
    fun <T> toType(json: String?, type: Type, compatible: Boolean = false): T? {
        if (json.isNullOrEmpty()) {
            return null
        }
        return compat(compatible, { null }) { gson.fromJson<T>(json, type) }
    }

    @JvmStatic
    @JvmOverloads
    fun <T> toType(json: JsonElement?, type: Type, compatible: Boolean = false): T? {
        if (json == null) {
            return null
        }
        return compat(compatible, { null }) { gson.fromJson<T>(json, type) }
    }

    @JvmStatic
    @JvmOverloads
    fun <K, V> toMap(json: String?, typeToken: TypeToken<Map<K, V>>, compatible: Boolean = false): Map<K, V> {
        if (json.isNullOrEmpty()) {
            return LinkedHashMap()
        }
        return compat(compatible, { LinkedHashMap() }) {
            gson.fromJson<Map<K, V>>(json, typeToken.type) ?: LinkedHashMap()
        }
    }
}
