package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import retrofit2.Response

/**
 * Stateless, so one instance can serve any number of models requests.
 */
internal class AgentChatRepoModelsCall : suspend (AgentChatApiService) -> Response<JsonElement> {

    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> {
        return service.models()
    }
}
