package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import kotlinx.coroutines.CoroutineScope
import retrofit2.Response

/**
 * Adapts a service request into a scope-taking block that yields the unwrapped payload instead of
 * the raw response.
 */
internal class AgentChatRepoPayloadRequestRunner(
    private val block: suspend (AgentChatApiService) -> Response<JsonElement>
) : suspend (CoroutineScope) -> JsonElement? {

    // Runs the request against the shared API and unwraps the response payload
    override suspend fun invoke(scope: CoroutineScope): JsonElement? =
        AgentApiPayload.response(block(AgentChatRepo.api))
}
