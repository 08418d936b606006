package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import retrofit2.Response

/**
 * Both ids are required and forwarded in order: space first, then the save to cancel.
 */
internal class AgentChatRepoCancelResourceSaveCall(
    private val spaceId: String,
    private val saveId: String
) : suspend (AgentChatApiService) -> Response<JsonElement> {

    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> =
        service.cancelResourceSave(spaceId, saveId)
}
