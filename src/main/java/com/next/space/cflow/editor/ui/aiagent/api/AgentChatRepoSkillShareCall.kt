package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import org.json.JSONObject
import retrofit2.Response

internal class AgentChatRepoSkillShareCall(
    private val skillRecordId: String,
    private val spaceId: String,
) : suspend (AgentChatApiService) -> Response<JsonElement> {

    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> {
        // Only the target space id goes in the body; the skill record id is passed as the first
        // argument.
        val body = JSONObject()
            .put("spaceId", spaceId)
            .toString()
        return service.skillShare(skillRecordId, body)
    }
}
