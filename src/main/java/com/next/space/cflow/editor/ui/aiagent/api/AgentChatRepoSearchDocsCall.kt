package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import retrofit2.Response

internal class AgentChatRepoSearchDocsCall(
    private val spaceId: String,
    private val query: String,
) : suspend (AgentChatApiService) -> Response<JsonElement> {
    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> =
        service.searchDocs(
            spaceId = spaceId,
            query = query.trim(),
        )
}
