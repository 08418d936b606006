@file:OptIn(ExperimentalMaterial3Api::class)

package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.material3.ExperimentalMaterial3Api

import androidx.compose.material3.SheetState

import kotlinx.coroutines.CoroutineScope

/**
 * 先收起 [state] 再回调 [onDismiss]。
 */
internal class AgentWorkspaceSheetHideThenDismiss(
    private val state: SheetState,
    private val onDismiss: () -> Unit,
) : suspend (CoroutineScope) -> Unit {
    /**
     * onDismiss runs only after hide() returns; if hide() throws or is cancelled, onDismiss is
     * skipped.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        state.hide()
        onDismiss()
    }
}
