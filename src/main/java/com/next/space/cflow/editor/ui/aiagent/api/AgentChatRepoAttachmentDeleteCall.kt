package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import retrofit2.Response

/**
 * Holds only the artifact id; the delete call happens when invoked, not when constructed.
 */
internal class AgentChatRepoAttachmentDeleteCall(
    private val artifactId: String
) : suspend (AgentChatApiService) -> Response<JsonElement> {

    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> =
        service.attachmentDelete(artifactId)
}
