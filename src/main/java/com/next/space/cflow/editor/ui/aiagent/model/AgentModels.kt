package com.next.space.cflow.editor.ui.aiagent.model

import org.json.JSONArray
import org.json.JSONObject

/**
 * Missing, JSON null and empty values all read as null, so callers test one case.
 */
fun JSONObject?.str(key: String): String? {
    if (this == null || !has(key) || isNull(key)) return null
    val value = optString(key)
    return nullIfEmpty(value)
}

fun JSONObject?.obj(key: String): JSONObject? = this?.optJSONObject(key)

fun JSONObject?.array(key: String): JSONArray? =
    if (this == null || !has(key) || isNull(key)) null else optJSONArray(key)

private fun nullIfEmpty(value: String): String? = value.ifEmpty { null }
