package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import org.json.JSONObject
import retrofit2.Response

/**
 * Sends a JSON body whose only field is autoSelectEnabled, e.g. true gives
 * {"autoSelectEnabled":true}, as a string.
 */
internal class AgentChatRepoSkillsSetAutoSelectCall(
    private val enabled: Boolean
) : suspend (AgentChatApiService) -> Response<JsonElement> {

    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> =
        service.skillsSetSettings(JSONObject().put("autoSelectEnabled", enabled).toString())
}
