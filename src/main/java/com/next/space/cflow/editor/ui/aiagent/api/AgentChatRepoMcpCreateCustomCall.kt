package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import org.json.JSONObject
import retrofit2.Response

internal class AgentChatRepoMcpCreateCustomCall(
    private val payload: JSONObject,
) : suspend (AgentChatApiService) -> Response<JsonElement> {
    /**
     * The payload is turned into text only when invoke runs, so later changes to it are sent.
     */
    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> =
        service.mcpCreateCustom(payload.toString())
}
