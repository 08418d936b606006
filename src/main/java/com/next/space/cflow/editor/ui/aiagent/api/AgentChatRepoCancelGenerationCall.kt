package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import retrofit2.Response

/**
 * Defers cancelling a generation until invoked; the id is passed to cancelGeneration unchanged.
 */
internal class AgentChatRepoCancelGenerationCall(
    private val id: String
) : suspend (AgentChatApiService) -> Response<JsonElement> {

    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> =
        service.cancelGeneration(id)
}
