package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import org.json.JSONObject
import retrofit2.Response

internal class AgentChatRepoPiAnswerCall(
    private val questionRef: String,
    private val spaceId: String,
    private val answers: JSONObject
) : suspend (AgentChatApiService) -> Response<JsonElement> {

    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> {
        // The answers object is nested under "answers" beside "spaceId"; the question reference
        // goes separately to the service.
        val body = JSONObject().put("spaceId", spaceId).put("answers", answers).toString()
        return service.piAnswer(questionRef, body)
    }
}
