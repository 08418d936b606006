package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import retrofit2.Response

/**
 * Argument order to the service differs from construction order.
 */
internal class AgentChatRepoPrepareResourceSaveCall(
    private val spaceId: String,
    private val resourceId: String,
    private val pageId: String
) : suspend (AgentChatApiService) -> Response<JsonElement> {

    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> {
        // Key and body are derived from the page and resource ids at each invocation, not at
        // construction, via the repo helpers.
        val saveKey = AgentChatRepo.answerSaveKey(pageId, resourceId)
        val saveBody = AgentChatRepo.answerSaveBody(pageId)
        return service.prepareResourceSave(spaceId, resourceId, saveKey, saveBody)
    }
}
