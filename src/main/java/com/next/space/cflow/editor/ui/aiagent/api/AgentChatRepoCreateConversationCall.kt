package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import org.json.JSONObject
import retrofit2.Response

internal class AgentChatRepoCreateConversationCall(
    private val spaceId: String,
    private val question: String
) : suspend (AgentChatApiService) -> Response<JsonElement> {

    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> {
        // Question text goes into the JSON as given, so an empty question is still sent.
        val s = JSONObject().put("spaceId", spaceId).put("question", question).toString()
        return service.createConversation(s)
    }
}
