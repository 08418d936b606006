package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import retrofit2.Response

internal class AgentChatRepoSkillUnshareCall(
    private val shareId: String,
) : suspend (AgentChatApiService) -> Response<JsonElement> {

    /**
     * Takes a share id, not a skill record id, and sends no body.
     */
    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> {
        return service.skillUnshare(shareId)
    }
}
