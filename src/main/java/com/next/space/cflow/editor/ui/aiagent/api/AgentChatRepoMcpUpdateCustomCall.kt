package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import org.json.JSONObject
import retrofit2.Response

/**
 * Keeps a reference to the payload object rather than a string snapshot.
 */
internal class AgentChatRepoMcpUpdateCustomCall(
    private val connectionId: String,
    private val payload: JSONObject
) : suspend (AgentChatApiService) -> Response<JsonElement> {

    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> {
        // Serialized at call time, so changes made to the captured payload before invocation are
        // sent.
        val body = payload.toString()
        return service.mcpUpdateCustom(connectionId, body)
    }
}
