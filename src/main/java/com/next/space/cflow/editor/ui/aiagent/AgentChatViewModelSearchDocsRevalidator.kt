package com.next.space.cflow.editor.ui.aiagent

import com.next.space.cflow.editor.ui.aiagent.api.AgentChatRepo
import com.next.space.cflow.editor.ui.aiagent.model.AgentMentionPage
import kotlinx.coroutines.CoroutineScope

internal class AgentChatViewModelSearchDocsRevalidator(
    private val current: Int,
    private val viewModel: AgentChatViewModel,
    private val onResult: (List<AgentMentionPage>) -> Unit,
    private val trimmed: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A failed search returns quietly and keeps whatever results were already shown.
        val pages = runCatching {
            AgentChatRepo.searchDocs(viewModel.spaceId, trimmed)
        }.getOrNull() ?: return
        // The chat moved on meanwhile (send, new or other conversation bumped generation); the
        // stale result is neither delivered nor cached.
        if (current != viewModel.generation) return
        // Locked because the access-ordered map changes even on reads and is shared with other
        // searches.
        synchronized(viewModel.searchDocsCache) { viewModel.searchDocsCache[trimmed] = pages }
        onResult(pages)
    }
}
