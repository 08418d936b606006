@file:OptIn(ExperimentalMaterial3Api::class)

package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.material3.ExperimentalMaterial3Api

import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope

/**
 * 先隐藏 Sheet，再执行选择父页面操作
 */
internal class AgentReplySaveDialogHideThenSelectParent(
    private val sheetState: SheetState,
    private val onSelectParent: () -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // hide() suspends until the sheet animation finishes, so onSelectParent runs only after
        // the sheet is fully hidden.
        sheetState.hide()
        onSelectParent()
    }
}
