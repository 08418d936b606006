/*
 * Tracks the composer's mode and chosen skills. The skill tied to the mode is recorded in
 * modeSkillId and kept first in the list. Selecting a mode-bound skill switches the mode, and
 * removing that skill clears it.
 */
package com.next.space.cflow.editor.ui.aiagent.model

data class AgentComposerSelection(
    val mode: AgentComposerMode? = null,
    val modeSkillId: String? = null,
    val skills: List<AgentSkillItem> = emptyList(),
) {
    fun withMode(
        nextMode: AgentComposerMode?,
        skill: AgentSkillItem?,
    ): AgentComposerSelection {
        // Drops the old mode skill and the incoming one, so neither is duplicated. With a null
        // mode the incoming skill is left out and modeSkillId is cleared.
        val withoutModeSkills = skills.filterNot { it.id == modeSkillId || it.id == skill?.id }
        return copy(
            mode = nextMode,
            modeSkillId = skill?.id.takeIf { nextMode != null },
            skills = if (nextMode != null && skill != null) listOf(skill) + withoutModeSkills else withoutModeSkills,
        )
    }

    fun select(
        skill: AgentSkillItem,
        skillMode: AgentComposerMode?,
    ): AgentComposerSelection = when {
        skills.any { it.id == skill.id } -> this
        skillMode != null -> withMode(skillMode, skill)
        else -> copy(skills = skills + skill)
    }

    fun remove(id: String): AgentComposerSelection = if (id == modeSkillId) {
        withMode(null, null)
    } else {
        copy(skills = skills.filterNot { it.id == id })
    }
}
