package com.next.space.cflow.editor.ui.aiagent.ui

import com.next.space.cflow.editor.ui.aiagent.model.AgentTaskSummary

/**
 * Reports only task.id, so the handler never receives the summary itself.
 */
internal class AgentSheetsHistoryTaskSelectClick(
    private val onSelect: (String) -> Unit,
    private val task: AgentTaskSummary,
) : () -> Unit {
    override fun invoke() =
        onSelect(task.id)
}
