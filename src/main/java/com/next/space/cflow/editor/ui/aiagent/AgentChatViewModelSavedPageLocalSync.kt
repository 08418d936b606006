package com.next.space.cflow.editor.ui.aiagent

import com.next.space.cflow.editor.ui.repo.EditorRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.rx3.awaitLast

/** Syncs the attempt's page to local storage and waits for the sync to finish. */
internal class AgentChatViewModelSavedPageLocalSync(
    private val attempt: AgentReplySaveWorkflow.Attempt,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // Suspends until the Rx stream completes; an empty stream or error throws to the caller.
        EditorRepository.syncDocInfoToLocal(attempt.pageId).awaitLast()
    }
}
