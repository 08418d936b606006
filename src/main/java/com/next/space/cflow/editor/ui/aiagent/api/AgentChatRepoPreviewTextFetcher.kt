package com.next.space.cflow.editor.ui.aiagent.api

import kotlinx.coroutines.CoroutineScope
import okhttp3.Request

internal class AgentChatRepoPreviewTextFetcher(
    private val url: String
) : suspend (CoroutineScope) -> String? {

    /**
     * Returns null on a non-success status, a missing body, or any thrown error.
     */
    override suspend fun invoke(scope: CoroutineScope): String? {
        return runCatching {
            val request = Request.Builder()
                .url(url)
                .get()
                .build()
            // Execute blocks the calling thread; use closes the response so its body is released
            // on every path, including failures.
            AgentChatRepo.uploadClient.newCall(request).execute().use { response ->
                if (response.isSuccessful) response.body?.string() else null
            }
        }.getOrNull()
    }
}
