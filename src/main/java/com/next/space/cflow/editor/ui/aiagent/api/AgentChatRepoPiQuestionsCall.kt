package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import retrofit2.Response

/**
 * Both ids are passed through unchanged to the questions request, space first, then run.
 */
internal class AgentChatRepoPiQuestionsCall(
    private val spaceId: String,
    private val runId: String
) : suspend (AgentChatApiService) -> Response<JsonElement> {

    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> {
        return service.piQuestions(spaceId, runId)
    }
}
