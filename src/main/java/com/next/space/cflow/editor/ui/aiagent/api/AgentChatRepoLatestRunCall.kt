package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import retrofit2.Response

/**
 * Binds both ids when built, so a later invoke always asks about this same conversation.
 */
internal class AgentChatRepoLatestRunCall(
    private val spaceId: String,
    private val conversationId: String,
) : suspend (AgentChatApiService) -> Response<JsonElement> {
    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> =
        service.latestRun(spaceId, conversationId)
}
