package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import org.json.JSONObject
import retrofit2.Response

internal class AgentChatRepoSkillImportGithubCall(
    private val url: String,
    private val spaceId: String?,
) : suspend (AgentChatApiService) -> Response<JsonElement> {
    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> {
        val body = JSONObject().put("url", url).apply {
            // A null spaceId leaves the key out entirely instead of sending JSON null, so
            // {"url":"…"} alone is valid.
            spaceId?.let { put("spaceId", it) }
        }.toString()
        return service.skillImportGithub(body)
    }
}
