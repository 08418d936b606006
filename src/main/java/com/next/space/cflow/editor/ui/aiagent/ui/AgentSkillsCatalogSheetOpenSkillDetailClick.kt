package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.runtime.MutableState
import com.next.space.cflow.editor.ui.aiagent.model.AgentSkillItem
import com.next.space.cflow.editor.ui.aiagent.model.AgentSkillsCapability
import com.next.space.cflow.editor.ui.aiagent.model.AgentSkillsTab

internal class AgentSkillsCatalogSheetOpenSkillDetailClick(
    private val onOpenDetail: (AgentSkillItem, Boolean) -> Unit,
    private val skill: AgentSkillItem,
    private val capability: AgentSkillsCapability?,
    private val currentTab: MutableState<AgentSkillsTab>,
) : () -> Unit {
    override fun invoke() {
        // A skill counts as the user's own only on the MINE tab and when capability reports
        // userSkills; a null capability gives false.
        val isOwn = currentTab.value == AgentSkillsTab.MINE &&
            capability?.userSkills == true
        onOpenDetail(skill, isOwn)
    }
}
