package com.next.space.cflow.editor.ui.aiagent.api

import com.google.gson.JsonElement
import retrofit2.Response

/**
 * Passed the service to run, this only issues the template listing call and returns the raw
 * response unchecked.
 */
internal class AgentChatRepoPresentationTemplatesCall :
    suspend (AgentChatApiService) -> Response<JsonElement> {

    override suspend fun invoke(service: AgentChatApiService): Response<JsonElement> {
        return service.presentationTemplates()
    }
}
