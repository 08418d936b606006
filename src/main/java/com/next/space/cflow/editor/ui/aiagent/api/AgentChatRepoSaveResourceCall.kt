package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import retrofit2.Response

internal class AgentChatRepoSaveResourceCall(
    private val spaceId: String,
    private val resourceId: String,
    private val pageId: String
) : suspend (AgentChatApiService) -> Response<JsonElement> {

    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> {
        // The save key is built from the page and resource ids, while the body depends only on the
        // page id.
        return service.saveResource(
            spaceId,
            resourceId,
            AgentChatRepo.answerSaveKey(pageId, resourceId),
            AgentChatRepo.answerSaveBody(pageId)
        )
    }
}
