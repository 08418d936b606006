package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import retrofit2.Response

internal class AgentChatRepoProductsCall(
    private val spaceId: String,
    private val conversationId: String?
) : suspend (AgentChatApiService) -> Response<JsonElement> {

    /**
     * A null conversationId is passed through as is; the products call receives it unchanged.
     */
    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> {
        // The third parameter keeps its default value
        return service.products(spaceId, conversationId)
    }
}
