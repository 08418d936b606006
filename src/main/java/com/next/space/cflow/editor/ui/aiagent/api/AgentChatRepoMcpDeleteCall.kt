package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import retrofit2.Response

/**
 * Captures the connection id so the delete call can be passed around as a suspend function of the
 * service.
 */
internal class AgentChatRepoMcpDeleteCall(
    private val connectionId: String
) : suspend (AgentChatApiService) -> Response<JsonElement> {

    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> {
        return service.mcpDelete(connectionId)
    }
}
