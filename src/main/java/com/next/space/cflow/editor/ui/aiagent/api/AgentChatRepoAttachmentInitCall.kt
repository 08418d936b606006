package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import org.json.JSONObject
import retrofit2.Response

internal class AgentChatRepoAttachmentInitCall(
    private val conversationId: String,
    private val name: String,
    private val contentType: String,
    private val size: Long
) : suspend (AgentChatApiService) -> Response<JsonElement> {

    /**
     * The body is built as a JSON string here, so the three field names must match what
     * attachmentInit expects.
     */
    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> {
        // Size is sent as a Long under sizeBytes; a value of zero is passed through unchanged.
        val json = JSONObject().put("filename", name).put("contentType", contentType).put("sizeBytes", size).toString()
        return service.attachmentInit(conversationId, json)
    }
}
