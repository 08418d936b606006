package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import org.json.JSONObject
import retrofit2.Response

/**
 * Wraps a single publish call so the service can be supplied later, when the closure is invoked.
 */
internal class AgentChatRepoSkillPublishCall(
    private val skillRecordId: String,
    private val expectedRevision: Long,
) : suspend (AgentChatApiService) -> Response<JsonElement> {

    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> {
        // The body carries only the revision the caller expects; the record id travels separately
        // as the call's first argument.
        val body = JSONObject()
            .put("expectedRevision", expectedRevision)
            .toString()
        return service.skillPublish(skillRecordId, body)
    }
}
