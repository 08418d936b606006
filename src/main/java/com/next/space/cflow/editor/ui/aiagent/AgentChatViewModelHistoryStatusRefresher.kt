/*
 * Checks each candidate conversation in turn. Its latest backend run becomes an AgentStatus, which
 * is cached in AgentCaches under scope and merged into the view model's historyStatuses. The
 * finally block lowers historyStatusChecking by the whole candidate count, even after an early
 * return or an exception.
 */
package com.next.space.cflow.editor.ui.aiagent

import com.next.space.cflow.editor.ui.aiagent.api.AgentChatRepo
import com.next.space.cflow.editor.ui.aiagent.model.AgentStatus
import com.next.space.cflow.editor.ui.aiagent.model.str
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/**
 * Fetches the latest run status of each candidate conversation, caches it and publishes it into the
 * UI state; the pending check count is released for the whole batch when done.
 */
internal class AgentChatViewModelHistoryStatusRefresher(
    private val candidates: List<String>,
    private val current: Int,
    private val viewModel: AgentChatViewModel,
    private val scope: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        try { for (conversationId in candidates) {
            var runId: String? = null
            // The run's id falls back to runId. A null run means IDLE, either cancel spelling wins
            // next, then deliveryCommitted means SUCCEEDED; any thrown error gives UNKNOWN.
            val status = runCatching { val run = AgentChatRepo.latestRun(viewModel.spaceId, conversationId); runId = run?.let { it.str("id") ?: it.str("runId") }
                when { run == null -> AgentStatus.IDLE; run.str("status") in setOf("cancelled", "canceled") -> AgentStatus.CANCELLED
                    run.optBoolean("deliveryCommitted", false) -> AgentStatus.SUCCEEDED
                    else -> AgentStatus.server(run.str("status")) }
            }.getOrDefault(AgentStatus.UNKNOWN)
            // A newer bootstrap generation makes this result stale, so nothing more is written.
            if (current != viewModel.bootstrapGeneration) return
            if (status != AgentStatus.UNKNOWN) AgentCaches.rememberStatus(scope, conversationId, status, runId = runId)
            // If this fetch gave UNKNOWN, an earlier cached status is used instead.
            val resolved = AgentCaches.cachedStatus(scope, conversationId)?.status ?: status
            // UNKNOWN is published only when the conversation has no entry yet, so it never
            // replaces a known status.
            if (resolved != AgentStatus.UNKNOWN || viewModel._state.value.historyStatuses[conversationId] == null) viewModel._state.update { state -> state.copy(historyStatuses = state.historyStatuses + (conversationId to resolved)) }
        } } finally { viewModel.historyStatusChecking = viewModel.historyStatusChecking - candidates.size }
    }
}
