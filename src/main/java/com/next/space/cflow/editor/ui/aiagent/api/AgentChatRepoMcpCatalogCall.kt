package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import retrofit2.Response

/**
 * Holds no state, so one instance can serve any number of catalog requests.
 */
internal class AgentChatRepoMcpCatalogCall : suspend (AgentChatApiService) -> Response<JsonElement> {
    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> =
        service.mcpCatalog()
}
