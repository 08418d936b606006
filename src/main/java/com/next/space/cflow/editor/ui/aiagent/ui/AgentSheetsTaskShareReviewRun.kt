package com.next.space.cflow.editor.ui.aiagent.ui

import android.content.Context

import androidx.compose.runtime.MutableState

import com.next.space.cflow.editor.ui.aiagent.model.AgentTaskShareStatus

import kotlinx.coroutines.CoroutineScope

/**
 * Captures the share dialog state so the review can run inside a coroutine with the same state
 * holders.
 */
internal class AgentSheetsTaskShareReviewRun(
    private val context: Context,
    private val mutationVersion: MutableState<Int>,
    private val loading: MutableState<Boolean>,
    private val conversationId: String,
    private val status: MutableState<AgentTaskShareStatus?>,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The receiver scope is ignored, and unlike the toggle, no scope or copied flag is passed.
     */
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        agentTaskShareReview(
            context,
            mutationVersion,
            loading,
            conversationId,
            status,
        )
    }
}
