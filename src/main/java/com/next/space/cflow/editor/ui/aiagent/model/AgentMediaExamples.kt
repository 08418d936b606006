/*
 * Picks image or video prompt examples from a JSON array and builds localized AgentPromptExample
 * values.
 */
package com.next.space.cflow.editor.ui.aiagent.model

import org.json.JSONArray
import org.json.JSONException

object AgentMediaExamples {
    @Throws(JSONException::class)
    fun decode(json: JSONArray, video: Boolean, abroad: Boolean, language: String): List<AgentPromptExample> {
        // The match is case-sensitive. "zh-TW" and "zh-Hant-HK" map to "zh-Hant", "zh-tw" maps to
        // "zh", and "fr" maps to "en".
        val locale = when {
            language.startsWith("zh") && (language.contains("TW") || language.contains("Hant") || language.contains("HK")) -> "zh-Hant"
            language.startsWith("zh") -> "zh"
            else -> "en"
        }
        // Non-object elements are dropped. The abroad flag only filters image examples.
        return (0 until json.length()).mapNotNull { json.optJSONObject(it) }.filter {
            it.str("kind") == (if (video) "video" else "image") && (video || it.optBoolean("abroad", false) == abroad)
        }.map {
            val titles = it.obj("titles")
            val prompts = it.obj("prompts")
            // getString throws JSONException when "id" or "asset" is absent, which aborts the
            // whole decode.
            AgentPromptExample(
                it.getString("id"),
                titles.str(locale) ?: titles.str("en").orEmpty(),
                it.str("prompt") ?: prompts.str(locale) ?: prompts.str("en").orEmpty(),
                it.getString("asset"),
                it.str("fallback"),
            )
        }
    }
}
