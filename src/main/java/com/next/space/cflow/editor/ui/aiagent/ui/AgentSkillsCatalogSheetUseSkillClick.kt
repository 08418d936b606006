package com.next.space.cflow.editor.ui.aiagent.ui

import com.next.space.cflow.editor.ui.aiagent.model.AgentSkillItem

internal class AgentSkillsCatalogSheetUseSkillClick(
    private val onUse: (AgentSkillItem, () -> Unit) -> Unit,
    private val skill: AgentSkillItem,
    private val dismissThen: (() -> Unit) -> Unit,
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Dismissal runs only when onUse calls the callback, so onUse decides whether the sheet
        // closes.
        onUse(skill) { dismissThen(onDismiss) }
    }
}
