package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import retrofit2.Response

/**
 * Takes no arguments, so the request carries no space or query; the response is returned as is.
 */
internal class AgentChatRepoSkillsMineCall :
    suspend (AgentChatApiService) -> Response<JsonElement> {

    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> =
        service.skillsMine()
}
