package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import org.json.JSONObject
import retrofit2.Response

internal class AgentChatRepoSkillUploadInitCall(
    private val filename: String,
    private val contentType: String,
    private val sizeBytes: Long,
    private val idempotencyKey: String,
    private val spaceId: String?,
) : suspend (AgentChatApiService) -> Response<JsonElement> {

    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> {
        // The body carries the upload's file metadata plus the caller's idempotency key, which is
        // passed through unchanged.
        val body = JSONObject()
            .put("filename", filename)
            .put("contentType", contentType)
            .put("sizeBytes", sizeBytes)
            .put("idempotencyKey", idempotencyKey)
        // spaceId is optional: when null the key is left out of the body entirely rather than sent
        // as a JSON null.
        spaceId?.let { body.put("spaceId", it) }
        return service.skillUploadInit(body.toString())
    }
}
