package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import retrofit2.Response

/**
 * Carries no arguments; each invocation issues a fresh personal credits balance request.
 */
internal class AgentChatRepoPersonalCreditsBalanceCall :
    suspend (AgentChatApiService) -> Response<JsonElement> {

    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> {
        return service.personalCreditsBalance()
    }
}
