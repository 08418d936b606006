package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import retrofit2.Response

/**
 * Each call captures its arguments at construction, so the request always uses the query and space
 * given then.
 */
internal class AgentChatRepoSkillsMarketplaceCall(
    private val query: String?,
    private val spaceId: String?
) : suspend (AgentChatApiService) -> Response<JsonElement> {

    // An empty query is sent as no query at all.
    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> =
        service.skillsMarketplace(
            query?.takeIf { it.isNotEmpty() },
            spaceId,
        )
}
