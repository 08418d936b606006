package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import retrofit2.Response

/**
 * Fetches a single run, identified by all three ids together; the response is returned unchecked.
 */
internal class AgentChatRepoRunCall(
    private val spaceId: String,
    private val conversationId: String,
    private val runId: String
) : suspend (AgentChatApiService) -> Response<JsonElement> {

    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> {
        return service.run(spaceId, conversationId, runId)
    }
}
