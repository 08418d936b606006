package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import retrofit2.Response

/**
 * The space id is passed as given; nothing here checks it for being empty.
 */
internal class AgentChatRepoSkillsSpaceCall(
    private val spaceId: String
) : suspend (AgentChatApiService) -> Response<JsonElement> {

    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> =
        service.skillsSpace(spaceId)
}
