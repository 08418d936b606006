package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import retrofit2.Response

/**
 * Both the space and the language are passed through unchanged, in that order, to the catalog
 * request.
 */
internal class AgentChatRepoSkillsRuntimeCatalogCall(
    private val spaceId: String,
    private val language: String?
) : suspend (AgentChatApiService) -> Response<JsonElement> {

    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> =
        service.skillsRuntimeCatalog(spaceId, language)
}
