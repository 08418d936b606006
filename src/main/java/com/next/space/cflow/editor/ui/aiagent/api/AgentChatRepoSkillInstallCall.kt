package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import org.json.JSONObject
import retrofit2.Response

internal class AgentChatRepoSkillInstallCall(
    private val skillPublicId: String,
    private val version: String?,
    private val scope: String,
    private val spaceId: String?,
) : suspend (AgentChatApiService) -> Response<JsonElement> {
    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> {
        // Optional fields are added only when non-null; scope is always sent. With null version
        // and spaceId the body is {"skillPublicId":"…","scope":"…"}.
        val body = JSONObject().put("skillPublicId", skillPublicId).apply {
            version?.let { put("version", it) }
            put("scope", scope)
            spaceId?.let { put("spaceId", it) }
        }.toString()
        return service.skillInstall(body)
    }
}
