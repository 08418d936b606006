package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import org.json.JSONObject
import retrofit2.Response

/**
 * Holds the connection id and target enabled state until a service is supplied.
 */
internal class AgentChatRepoMcpSetEnabledCall(
    private val connectionId: String,
    private val enabled: Boolean
) : suspend (AgentChatApiService) -> Response<JsonElement> {

    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> {
        // Body is a JSON string with one boolean field, built fresh per invocation from the
        // captured flag.
        val body = JSONObject().put("enabled", enabled).toString()
        return service.mcpSetEnabled(connectionId, body)
    }
}
