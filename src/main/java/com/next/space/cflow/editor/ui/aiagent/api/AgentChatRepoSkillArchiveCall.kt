package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import retrofit2.Response

/**
 * Wraps one skillArchive call as a suspend function over the service, capturing only the record
 * id.
 */
internal class AgentChatRepoSkillArchiveCall(
    private val skillRecordId: String,
) : suspend (AgentChatApiService) -> Response<JsonElement> {
    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> =
        service.skillArchive(skillRecordId)
}
