package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import retrofit2.Response

/** Loads the skills settings, which hold the auto-select flag. */
internal class AgentChatRepoSkillsSettingsCall :
    suspend (AgentChatApiService) -> Response<JsonElement> {

    /**
     * The raw Retrofit response is returned unchanged, so the caller must check its status and
     * parse the body.
     */
    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> =
        service.skillsSettings()
}
