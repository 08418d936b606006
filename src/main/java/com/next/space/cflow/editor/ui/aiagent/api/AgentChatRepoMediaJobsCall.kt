package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import retrofit2.Response

/**
 * Binds a conversation id to the media jobs request for deferred execution against a service.
 */
internal class AgentChatRepoMediaJobsCall(
    private val conversationId: String
) : suspend (AgentChatApiService) -> Response<JsonElement> {

    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> {
        return service.mediaJobs(conversationId)
    }
}
