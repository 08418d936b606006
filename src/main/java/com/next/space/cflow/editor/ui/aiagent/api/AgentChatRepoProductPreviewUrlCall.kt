package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import retrofit2.Response

/**
 * Requests the preview URL for one product; the caller must inspect status and body, as nothing
 * here does.
 */
internal class AgentChatRepoProductPreviewUrlCall(
    private val spaceId: String,
    private val productId: String
) : suspend (AgentChatApiService) -> Response<JsonElement> {

    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> {
        return service.productPreviewUrl(spaceId, productId)
    }
}
