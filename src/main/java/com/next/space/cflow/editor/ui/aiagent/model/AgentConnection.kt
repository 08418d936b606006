/*
 * Decodes connected-account JSON into AgentConnection values, filling missing fields with defaults
 * and working out an effective state. decodeList picks the array and passes it to decodeArray.
 * AgentConnectionSelection then filters the results through selectable.
 */
package com.next.space.cflow.editor.ui.aiagent.model

import org.json.JSONArray
import org.json.JSONObject

/**
 * One connected account.
 */
data class AgentConnection(
    val id: String,
    val registryId: String?,
    val name: String,
    val toolkit: String,
    val provider: String,
    val state: String,
    val enabled: Boolean,
    val authType: String?,
    val serverOrigin: String?,
    val discoveryStatus: String?,
) {
    /** Whether the account can currently be selected. */
    val selectable: Boolean get() = state == "active" && enabled

    companion object {
        fun decodeList(json: JSONObject): List<AgentConnection> {
            // Prefer `connections`, fall back to `list`.
            val arr = json.array("connections") ?: json.array("list")
            return decodeArray(arr)
        }

        fun decodeArray(arr: JSONArray?): List<AgentConnection> {
            // A null array, as when neither key is present, gives an empty list.
            if (arr == null) return emptyList()
            return arr.objects().mapNotNull { json ->
                val id = json.str("id") ?: return@mapNotNull null
                // A missing state counts as disconnected, so such an account is never selectable.
                val rawState = json.str("state") ?: "disconnected"
                // Lowercasing makes the upstream check ignore case.
                val upstream = json.str("upstreamStatus")?.lowercase()
                // A pending account whose upstream status is expired or failed is reported as
                // error. For example, pending with EXPIRED becomes error, while pending with ok
                // stays pending.
                val state = if (rawState == "pending" && upstream in setOf("expired", "failed")) {
                    "error"
                } else {
                    rawState
                }
                // A missing registryId defaults to the id. The name falls back to toolkit and then
                // to id, and toolkit and provider default to custom. An absent enabled flag means
                // disabled.
                AgentConnection(
                    id = id,
                    registryId = json.str("registryId") ?: id,
                    name = json.str("name") ?: json.str("toolkit") ?: id,
                    toolkit = json.str("toolkit") ?: "custom",
                    provider = json.str("provider") ?: "custom",
                    state = state,
                    enabled = json.optBoolean("enabled", false),
                    authType = json.str("authType"),
                    serverOrigin = json.str("serverOrigin"),
                    discoveryStatus = json.str("discoveryStatus"),
                )
            }
        }
    }
}
