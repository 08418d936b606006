package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import retrofit2.Response

/**
 * Holds only the space id; the request is made each time invoke runs, against the service passed
 * in.
 */
internal class AgentChatRepoCreditsBalanceCall(
    private val spaceId: String,
) : suspend (AgentChatApiService) -> Response<JsonElement> {
    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> =
        service.creditsBalance(spaceId)
}
