package com.next.space.cflow.editor.ui.aiagent.ui

import android.content.Context

import androidx.compose.runtime.MutableState

import com.next.space.cflow.editor.ui.aiagent.model.AgentTaskShareStatus

import kotlinx.coroutines.CoroutineScope

/**
 * Captures the share dialog state so the toggle can run later inside a coroutine with the same
 * state holders.
 */
internal class AgentSheetsTaskShareToggleRun(
    private val context: Context,
    private val status: MutableState<AgentTaskShareStatus?>,
    private val mutationVersion: MutableState<Int>,
    private val loading: MutableState<Boolean>,
    private val conversationId: String,
    private val scope: CoroutineScope,
    private val copied: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The receiver scope is ignored; the toggle gets the captured scope instead.
     */
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        agentTaskShareToggle(
            context,
            status,
            mutationVersion,
            loading,
            conversationId,
            scope,
            copied,
        )
    }
}
