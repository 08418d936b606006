package com.next.space.cflow.user.ui.utils

import org.json.JSONObject

/**
 * Builds a JSONObject from `"key" to value` lines, as the tracker parameters are written:
 * `json { "order_amount" to amount }`. A null value leaves the key out (JSONObject.put).
 */
fun json(build: JsonObjectBuilder.() -> Unit): JSONObject = JsonObjectBuilder().apply(build).json

class JsonObjectBuilder {
    val json = JSONObject()

    infix fun String.to(value: Any?) {
        json.put(this, value)
    }
}
