/*
 * A slide template entry with localized names. decodeCatalog validates each JSON entry and
 * silently drops malformed or duplicate ones. displayName picks the best name for a language tag.
 */
package com.next.space.cflow.editor.ui.aiagent.model

import org.json.JSONObject

data class AgentSlideTemplate(
    val id: String,
    val name: String,
    val names: Map<String, String>,
    val previewPath: String,
) {
    fun displayName(languageTag: String): String {
        val tag = languageTag.lowercase()
        return when {
            // Traditional Chinese tags such as "zh-TW" or "zh-Hant-HK" prefer zh-Hant, then fall
            // back to en, then to name.
            tag.startsWith("zh") && (tag.contains("tw") || tag.contains("hk") || tag.contains("mo") || tag.contains("hant")) ->
                names["zh-Hant"] ?: names["en"] ?: name
            tag.startsWith("zh") -> names["zh-Hans"] ?: names["en"] ?: name
            else -> names["en"] ?: name
        }
    }

    companion object {
        fun decodeCatalog(json: JSONObject?): List<AgentSlideTemplate> {
            val raw = json?.array("templates") ?: return emptyList()
            val seen = mutableSetOf<String>()
            return (0 until raw.length()).mapNotNull { index ->
                val obj = raw.optJSONObject(index) ?: return@mapNotNull null
                val id = obj.str("id") ?: return@mapNotNull null
                val name = obj.str("name") ?: return@mapNotNull null
                // The id must be 1 to 64 characters from lowercase letters, digits and hyphens.
                // Only the first valid entry with a given id is kept.
                if (!Regex("^[a-z0-9-]{1,64}$").matches(id) || id in seen || name.isBlank() || name.length > 128) return@mapNotNull null
                val previewPath = obj.str("previewPath") ?: return@mapNotNull null
                // The previewPath must equal the path built from the id. For example, id "deck"
                // needs "/rag/presentation-templates/deck/preview".
                if (previewPath != "/rag/presentation-templates/$id/preview") return@mapNotNull null
                // The id is marked as seen only after every check passes, so a rejected entry
                // doesn't block a later valid one with the same id.
                seen.add(id)
                val namesJson = obj.obj("names") ?: JSONObject()
                // Non-string, blank or over-128-character localized names are skipped, so names
                // can be empty.
                val localized = namesJson.keys().asSequence().mapNotNull { key ->
                    (namesJson.opt(key) as? String)?.takeIf { it.isNotBlank() && it.length <= 128 }?.let { key to it }
                }.toMap()
                AgentSlideTemplate(id, name, localized, previewPath)
            }
        }
    }
}
