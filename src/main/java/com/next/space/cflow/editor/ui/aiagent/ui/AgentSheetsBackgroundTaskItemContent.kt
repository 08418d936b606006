package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.next.space.cflow.editor.ui.aiagent.model.AgentBackgroundTask

/**
 * Each call reads items at the given index, so this list must match the one whose size the lazy
 * list was given.
 */
class AgentSheetsBackgroundTaskItemContent(
    private val items: List<AgentBackgroundTask>,
    private val onViewProduct: (AgentBackgroundTask) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val task = items[index]
        // Captures this row's task so the click reports that task, not whichever item is current
        // later.
        BackgroundTaskRow(task) { onViewProduct(task) }
    }
}
