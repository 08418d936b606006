package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import retrofit2.Response

/**
 * Captures the artifact id so the attachment-complete request can be passed around and run later
 * against any API service.
 */
internal class AgentChatRepoAttachmentCompleteCall(
    private val artifactId: String
) : suspend (AgentChatApiService) -> Response<JsonElement> {

    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> =
        service.attachmentComplete(artifactId)
}
