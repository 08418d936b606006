package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import retrofit2.Response

/**
 * Holds no state; each invoke fetches the connection list from the given service.
 */
internal class AgentChatRepoMcpConnectionsCall : suspend (AgentChatApiService) -> Response<JsonElement> {
    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> =
        service.mcpConnections()
}
