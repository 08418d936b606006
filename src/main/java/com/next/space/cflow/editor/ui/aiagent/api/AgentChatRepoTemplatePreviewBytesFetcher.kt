package com.next.space.cflow.editor.ui.aiagent.api

import kotlinx.coroutines.CoroutineScope

internal class AgentChatRepoTemplatePreviewBytesFetcher(
    private val templateId: String
) : suspend (CoroutineScope) -> ByteArray? {

    override suspend fun invoke(scope: CoroutineScope): ByteArray? {
        // Any thrown failure, including a network error, yields null; runCatching also catches
        // cancellation, so callers see null instead.
        return runCatching {
            val response = AgentChatRepo.api.presentationTemplatePreview(templateId)
            val body = response.body()
            if (response.isSuccessful && body != null) body.bytes() else null
        }.getOrNull()
    }
}
