package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import org.json.JSONObject
import retrofit2.Response

internal class AgentChatRepoSkillSaveDraftCall(
    private val skillRecordId: String,
    private val expectedRevision: Long,
    private val markdown: String,
) : suspend (AgentChatApiService) -> Response<JsonElement> {

    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> {
        // Both the expected revision and the full markdown go into one JSON string, so the draft
        // is sent whole, never as a patch.
        val body = JSONObject()
            .put("expectedRevision", expectedRevision)
            .put("skillMarkdown", markdown)
            .toString()
        return service.skillSaveDraft(skillRecordId, body)
    }
}
