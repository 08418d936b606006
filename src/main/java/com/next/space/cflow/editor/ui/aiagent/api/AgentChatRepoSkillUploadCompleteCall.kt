package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import retrofit2.Response

internal class AgentChatRepoSkillUploadCompleteCall(
    private val uploadId: String,
) : suspend (AgentChatApiService) -> Response<JsonElement> {

    /**
     * Only the upload id from an earlier init step is sent, with no body.
     */
    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> {
        return service.skillUploadComplete(uploadId)
    }
}
