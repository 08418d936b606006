package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import retrofit2.Response

internal class AgentChatRepoMcpAuthorizeCall(
    private val custom: Boolean,
    private val connectionId: String,
) : suspend (AgentChatApiService) -> Response<JsonElement> {
    /**
     * The custom flag alone picks the endpoint; both endpoints receive the same connection id
     * unchanged.
     */
    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> =
        if (custom) service.mcpAuthorizeCustom(connectionId) else service.mcpAuthorize(connectionId)
}
