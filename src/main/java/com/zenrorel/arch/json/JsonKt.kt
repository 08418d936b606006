@file:JvmName("JsonKt")

package com.zenrorel.arch.json

/**
 * This value as a JSON string (see JsonUtils).
 */
fun Any?.toJsonString(): String {
    return JsonUtils.toJsonString(this, false)
}
