package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import org.json.JSONObject
import retrofit2.Response

/**
 * Keyed by installation id rather than by skill record id.
 */
internal class AgentChatRepoSkillSetEnabledCall(
    private val installationId: String,
    private val enabled: Boolean,
) : suspend (AgentChatApiService) -> Response<JsonElement> {

    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> {
        // The flag is serialized as a JSON boolean, so enabling and disabling share this one call.
        val body = JSONObject()
            .put("enabled", enabled)
            .toString()
        return service.skillSetEnabled(installationId, body)
    }
}
