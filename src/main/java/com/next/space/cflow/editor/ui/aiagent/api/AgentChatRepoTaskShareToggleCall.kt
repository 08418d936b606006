package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import retrofit2.Response

/**
 * Sends no target state, only the conversation id, and returns the raw response for the caller to
 * check.
 */
internal class AgentChatRepoTaskShareToggleCall(
    private val conversationId: String
) : suspend (AgentChatApiService) -> Response<JsonElement> {

    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> =
        service.taskShareToggle(conversationId)
}
