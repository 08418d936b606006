package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import retrofit2.Response

/**
 * Carries the space and product ids for one product lookup, returning the response without
 * checking status.
 */
internal class AgentChatRepoProductCall(
    private val spaceId: String,
    private val productId: String
) : suspend (AgentChatApiService) -> Response<JsonElement> {

    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> {
        return service.product(spaceId, productId)
    }
}
