@file:OptIn(ExperimentalMaterial3Api::class)

package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.material3.ExperimentalMaterial3Api

import androidx.compose.material3.SheetState
import androidx.compose.runtime.withFrameNanos

import kotlinx.coroutines.CoroutineScope

/**
 * 先收起 [state]，收起后仍不可见时再执行 [action]。
 */
internal class AgentWorkspaceSheetHideThenRunAction(
    private val state: SheetState,
    private val action: () -> Unit,
) : suspend (CoroutineScope) -> Unit {
    /**
     * hide() suspends until the sheet animation ends; action runs only if the sheet really ended
     * hidden, not if hiding was interrupted.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // 先等待当前帧结束，再收起 sheet
        withFrameNanos { }
        state.hide()
        if (!state.isVisible) action()
    }
}
