package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import retrofit2.Response

/**
 * Takes no arguments, so one instance can be reused for every capabilities request.
 */
internal class AgentChatRepoCapabilitiesCall : suspend (AgentChatApiService) -> Response<JsonElement> {

    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> =
        service.capabilities()
}
