package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import retrofit2.Response

internal class AgentChatRepoSkillUninstallCall(
    private val installationId: String,
) : suspend (AgentChatApiService) -> Response<JsonElement> {

    /**
     * No request body is built here; the installation id alone identifies what to remove.
     */
    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> {
        return service.skillUninstall(installationId)
    }
}
