package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import retrofit2.Response

/**
 * Holds no state; each invoke asks the given service for the custom MCP capabilities.
 */
internal class AgentChatRepoMcpCustomCapabilitiesCall : suspend (AgentChatApiService) -> Response<JsonElement> {
    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> =
        service.mcpCustomCapabilities()
}
