package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import retrofit2.Response

/**
 * Captures the conversation id so the detail fetch runs only when a service is supplied.
 */
internal class AgentChatRepoConversationDetailCall(
    private val conversationId: String
) : suspend (AgentChatApiService) -> Response<JsonElement> {

    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> =
        service.conversationDetail(conversationId)
}
