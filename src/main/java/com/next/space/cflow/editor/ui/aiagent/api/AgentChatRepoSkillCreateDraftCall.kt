package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import org.json.JSONObject
import retrofit2.Response

/**
 * Sends the upload id as a JSON string body rather than a typed object.
 */
internal class AgentChatRepoSkillCreateDraftCall(
    private val uploadId: String,
) : suspend (AgentChatApiService) -> Response<JsonElement> {
    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> {
        // Yields {"uploadId":"…"}; the id is passed through unchanged, empty included.
        val body = JSONObject()
            .put("uploadId", uploadId)
            .toString()
        return service.skillCreateDraft(body)
    }
}
