/*
 * Turns an agent result object into a numbered citation list, taking page hits from "vectorResult"
 * and web hits from "engineResult". Each entry first gets its arrival position as a provisional
 * index. The list is then sorted by ref and renumbered from 1, so the final index is the citation
 * number.
 */
package com.next.space.cflow.editor.ui.aiagent.model

import java.net.URI
import org.json.JSONObject

data class AgentReference(
    val index: Int,
    val title: String,
    val url: String?,
    val pageId: String?,
    val ref: Int?,
    val content: String = "",
    val engine: String? = null,
) {
    companion object {
        /**
         * Null input gives an empty list, and a missing array adds nothing.
         */
        fun decode(resultData: JSONObject?): List<AgentReference> {
            if (resultData == null) return emptyList()
            val output = mutableListOf<AgentReference>()

            val vector = array(resultData, "vectorResult")
            if (vector != null) {
                for (i in 0 until vector.length()) {
                    val item = vector.optJSONObject(i) ?: continue
                    // Entries without a uuid are skipped, because the uuid is both the page id and
                    // the last title fallback.
                    val pageId = str(item, "uuid") ?: continue
                    output += AgentReference(
                        index = output.size + 1,
                        title = str(item, "title") ?: str(item, "name") ?: pageId,
                        url = null,
                        pageId = pageId,
                        ref = if ((item.optInt("ref", 0)) > 0) item.optInt("ref", 0) else null,
                        content = str(item, "content") ?: "",
                        engine = str(item, "engine"),
                    )
                }
            }

            val engine = array(resultData, "engineResult")
            if (engine != null) {
                for (i in 0 until engine.length()) {
                    val item = engine.optJSONObject(i) ?: continue
                    // The url is kept only if it parses as an http or https URI with a host.
                    // Otherwise it becomes null without throwing, and the entry is still added.
                    val rawUrl = str(item, "url")?.takeIf {
                        runCatching {
                            val uri = URI(it)
                            uri.scheme in setOf("https", "http") && uri.host != null
                        }.getOrDefault(false)
                    }
                    output += AgentReference(
                        index = output.size + 1,
                        title = str(item, "title") ?: str(item, "name") ?: rawUrl.orEmpty(),
                        url = rawUrl,
                        pageId = null,
                        ref = if ((item.optInt("ref", 0)) > 0) item.optInt("ref", 0) else null,
                        content = str(item, "content") ?: "",
                        engine = str(item, "engine"),
                    )
                }
            }

            // A missing or non-positive ref is null and sorts last. For example, A(ref 2), B(none)
            // and C(ref 1) become C, A, B with indexes 1, 2 and 3.
            return output
                .sortedWith(compareBy<AgentReference> { it.ref ?: Int.MAX_VALUE }.thenBy { it.index })
                .mapIndexed { offset, reference -> reference.copy(index = offset + 1) }
        }
    }
}
