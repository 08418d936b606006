package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import retrofit2.Response

/**
 * Captures both ids and passes them positionally, publicId first, then spaceId.
 */
internal class AgentChatRepoSkillDetailCall(
    private val publicId: String,
    private val spaceId: String?,
) : suspend (AgentChatApiService) -> Response<JsonElement> {
    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> =
        service.skillDetail(publicId, spaceId)
}
