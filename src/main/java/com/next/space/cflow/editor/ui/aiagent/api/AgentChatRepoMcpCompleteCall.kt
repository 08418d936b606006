package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import retrofit2.Response

/**
 * Keeps the connection id so the completion call can be sent later through any service.
 */
internal class AgentChatRepoMcpCompleteCall(
    private val connectionId: String,
) : suspend (AgentChatApiService) -> Response<JsonElement> {
    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> =
        service.mcpComplete(connectionId)
}
