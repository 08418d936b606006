/*
 * Decodes the connector catalog JSON into AgentConnector entries, reading the catalog array or,
 * when that is absent, list.
 */
package com.next.space.cflow.editor.ui.aiagent.model

import org.json.JSONArray
import org.json.JSONObject

/**
 * One connector catalog entry.
 */
data class AgentConnector(
    val id: String,
    val name: String,
    val description: String?,
    val configured: Boolean,
) {
    companion object {
        /**
         * If neither key exists, decodeArray receives null and returns an empty list.
         */
        fun decodeList(json: JSONObject): List<AgentConnector> =
            decodeArray(json.array("catalog") ?: json.array("list"))

        fun decodeArray(arr: JSONArray?): List<AgentConnector> {
            if (arr == null) return emptyList()
            // Entries without an id are skipped. The name falls back to toolkit and then to id,
            // and a missing configured flag means not configured.
            return arr.objects().mapNotNull { json ->
                val id = json.str("id") ?: return@mapNotNull null
                AgentConnector(
                    id = id,
                    name = json.str("name") ?: json.str("toolkit") ?: id,
                    description = json.str("description"),
                    configured = json.optBoolean("configured", false),
                )
            }
        }
    }
}
