/*
 * Parses a skill draft from JSON. The files array becomes a deduplicated path list, plus a size
 * map filled only from object entries. Revision and markdown get defaults when they are absent.
 */
package com.next.space.cflow.editor.ui.aiagent.model

import org.json.JSONObject

data class AgentSkillDraft(
    val revision: Long,
    val markdown: String,
    val files: List<String>,
    val fileSizes: Map<String, Long>,
) {
    companion object {
        fun decode(data: JSONObject): AgentSkillDraft {
            val array = data.array("files")
            val sizes = LinkedHashMap<String, Long>()
            // Entries are either objects with a path and size, or bare path strings.
            val files = (0 until (array?.length() ?: 0)).mapNotNull { index ->
                val entry = array?.opt(index)
                val path = if (entry is JSONObject) {
                    entry.str("path")
                } else {
                    (entry as? String)?.takeIf(String::isNotBlank)
                }
                path?.also { value ->
                    if (entry is JSONObject) {
                        // A missing sizeBytes reads as 0 and negative sizes are clamped to 0. A
                        // path listed twice as objects keeps the later size.
                        sizes[value] = entry.optLong("sizeBytes", 0L).coerceAtLeast(0L)
                    }
                }
            }.distinct()
            return AgentSkillDraft(
                revision = data.optLong("revision", 0L),
                markdown = data.str("skillMarkdown").orEmpty(),
                files = files,
                fileSizes = sizes,
            )
        }
    }
}
