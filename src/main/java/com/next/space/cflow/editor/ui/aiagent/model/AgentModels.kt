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

/** Same as [JSONObject.str], for callers that pass the object as an argument. */
@JvmName("strOf")
fun str(json: JSONObject?, key: String): String? = json.str(key)

@JvmName("objOf")
fun obj(json: JSONObject?, key: String): JSONObject? = json.obj(key)

@JvmName("arrayOf")
fun array(json: JSONObject?, key: String): JSONArray? = json.array(key)

/** The object entries of the array, in order; other entries are skipped. */
fun JSONArray.objects(): List<JSONObject> = (0 until length()).mapNotNull { optJSONObject(it) }

/** The non-empty string entries of the array, in order. */
fun JSONArray.strings(): List<String> =
    (0 until length()).mapNotNull { if (isNull(it)) null else optString(it).nullIfEmpty() }

@JvmName("nullIfEmptyOf")
fun String.nullIfEmpty(): String? = nullIfEmpty(this)
