package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import retrofit2.Response

/**
 * Captures space and page when built; nothing is requested until invoke receives a service
 * instance.
 */
internal class AgentChatRepoHistoryCall(
    private val spaceId: String,
    private val page: Int,
) : suspend (AgentChatApiService) -> Response<JsonElement> {
    // The page size is left at the service's default.
    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> =
        service.history(spaceId, page)
}
