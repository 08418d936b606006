/*
 * Reified extensions that deserialize JSON text or a Gson element into T by passing T's full
 * generic type to toType.
 */
package com.next.space.cflow.arch.kotlin

import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.zenrorel.arch.json.JsonUtils

inline fun <reified T : Any> JsonUtils.toBean(json: String?): T? {
    return toType(json, object : TypeToken<T>() {}.type)
}

inline fun <reified T : Any> JsonUtils.toBean(json: JsonElement?): T? {
    return toType(json, object : TypeToken<T>() {}.type)
}
