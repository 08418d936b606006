package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import retrofit2.Response

/**
 * Takes the conversation id as given and returns the raw response for the caller to check.
 */
internal class AgentChatRepoTaskShareReviewCall(
    private val conversationId: String
) : suspend (AgentChatApiService) -> Response<JsonElement> {

    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> =
        service.taskShareReview(conversationId)
}
