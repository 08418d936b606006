package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.next.space.cflow.editor.ui.aiagent.model.AgentComposerMode
import com.next.space.cflow.editor.ui.aiagent.model.AgentMentionPage
import com.next.space.cflow.editor.ui.aiagent.model.AgentMentionTrigger
import com.next.space.cflow.editor.ui.aiagent.model.AgentModelOption
import com.next.space.cflow.editor.ui.aiagent.model.AgentSkillItem
import com.next.space.cflow.editor.ui.aiagent.model.AgentSkillPanelState
import com.next.space.cflow.resources.R
import com.next.space.kmmui.common.LocalAppColors

private fun readSkillPanelState(state: MutableState<AgentSkillPanelState>): AgentSkillPanelState = state.value

private fun readToggleA(state: MutableState<Boolean>): Boolean = state.value

private fun writeToggleA(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readToggleB(state: MutableState<Boolean>): Boolean = state.value

private fun writeToggleB(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readToggleC(state: MutableState<Boolean>): Boolean = state.value

private fun writeToggleC(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readToggleD(state: MutableState<Boolean>): Boolean = state.value

private fun writeToggleD(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Returns the raw dp number; for example, 12.dp reads as 12f.
 */
private fun readDpA(state: MutableState<Dp>): Float = state.value.value

/**
 * The value is taken as dp units, so 12f stores 12.dp.
 */
private fun writeDpA(state: MutableState<Dp>, value: Float) {
    state.value = value.dp
}

private fun readDpB(state: MutableState<Dp>): Float = state.value.value

private fun writeDpB(state: MutableState<Dp>, value: Float) {
    state.value = value.dp
}

/**
 * Replaces the panel state with the result of dismiss for the given draft and does nothing else.
 */
private fun dismissPanel(draft: String, state: MutableState<AgentSkillPanelState>) {
    setSkillPanelState(state, readSkillPanelState(state).dismiss(draft))
}

private fun onDraftChanged(
    onDraftChange: (String) -> Unit,
    state: MutableState<AgentSkillPanelState>,
    next: String,
) {
    // The panel state is updated before the new text goes to the caller, so the panel has already
    // left its previous state when the caller reacts to the change.
    setSkillPanelState(state, readSkillPanelState(state).draftChanged())
    onDraftChange(next)
}

private fun selectModelOption(
    onModelSelected: (String) -> Unit,
    option: AgentModelOption,
    expanded: MutableState<Boolean>,
) {
    // The selected option's value is reported before the dropdown collapses, so the choice goes
    // out even though the menu closes right after.
    onModelSelected(option.value)
    writeToggleA(expanded, false)
}

private fun dismissThen(onDismiss: () -> Unit, expanded: MutableState<Boolean>) {
    // The menu collapses before onDismiss runs.
    writeToggleC(expanded, false)
    onDismiss()
}

private fun selectSkill(
    onSkillSelect: (String) -> Unit,
    skill: AgentSkillItem,
    draft: String,
    state: MutableState<AgentSkillPanelState>,
) {
    // The skill id is reported first, and the panel is then dismissed with the same draft value
    // passed in here.
    onSkillSelect(skill.id)
    setSkillPanelState(state, readSkillPanelState(state).dismiss(draft))
}

private fun selectMention(
    onDraftChange: (String) -> Unit,
    draft: String,
    onMentionSelected: (AgentMentionPage) -> Unit,
    page: AgentMentionPage,
    menuExpanded: (Boolean) -> Unit,
) {
    // The mention trigger is removed from the draft before the page is reported, and the menu
    // closes last, so the caller receives the page after the draft already lacks the trigger.
    onDraftChange(AgentMentionTrigger.consume(draft))
    onMentionSelected(page)
    menuExpanded(false)
}

// Checkmark when selected, otherwise an empty gap of the same size.
@Composable
private fun ComposerSelectionMark(selected: Boolean) {
    // The 18 dp checkmark and the 18 dp spacer take the same space, so rows line up whether or not
    // they are selected. Change both sizes together.
    if (selected) {
        AgentGlyphIcon(
            resId = R.drawable.ic_agent_composer_checkmark,
            tint = LocalAppColors.current.text_color_1,
            sizeDp = 18,
        )
    } else {
        Spacer(modifier = Modifier.size(18.dp))
    }
}

@Composable
private fun ModePromptStrip(mode: AgentComposerMode, onPromptSelected: (String) -> Unit) {
    val colors = LocalAppColors.current
    // Every mode has exactly four example prompts, and the `when` has no else branch. A new mode
    // will not compile until it gets its own list.
    val titleResIds = when (mode) {
        AgentComposerMode.SLIDES -> listOf(
            R.string.agent_mode_example_slides_1,
            R.string.agent_mode_example_slides_2,
            R.string.agent_mode_example_slides_3,
            R.string.agent_mode_example_slides_4,
        )
        AgentComposerMode.RESEARCH -> listOf(
            R.string.agent_mode_example_research_1,
            R.string.agent_mode_example_research_2,
            R.string.agent_mode_example_research_3,
            R.string.agent_mode_example_research_4,
        )
        AgentComposerMode.SPREADSHEET -> listOf(
            R.string.agent_mode_example_spreadsheet_1,
            R.string.agent_mode_example_spreadsheet_2,
            R.string.agent_mode_example_spreadsheet_3,
            R.string.agent_mode_example_spreadsheet_4,
        )
        AgentComposerMode.VISUALIZATION -> listOf(
            R.string.agent_mode_example_visualization_1,
            R.string.agent_mode_example_visualization_2,
            R.string.agent_mode_example_visualization_3,
            R.string.agent_mode_example_visualization_4,
        )
    }
    LazyRow(
        modifier = Modifier.padding(bottom = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        content = {
            val items = titleResIds
            // One unkeyed row item per example prompt of the mode.
            items(
                count = items.size,
                key = null,
                contentType = AgentComposerModePromptStripLambdaInlinedItemsDefaultClosure0x0x3(
                    AgentComposerModePromptStripLambdaInlinedItemsDefaultClosure0x0x1,
                    items,
                ),
                itemContent = AgentComposerModePromptStripLambdaInlinedItemsDefaultClosure0x0x4(
                    items,
                    colors,
                    onPromptSelected,
                ),
            )
        },
    )
}

/**
 * This `when` is exhaustive over every mode and has no else branch, so each new mode needs a glyph
 * before the code compiles.
 */
fun modeGlyph(mode: AgentComposerMode): Int = when (mode) {
    AgentComposerMode.SLIDES -> R.drawable.ic_agent_mode_slides
    AgentComposerMode.RESEARCH -> R.drawable.ic_agent_mode_research
    AgentComposerMode.SPREADSHEET -> R.drawable.ic_agent_mode_spreadsheet
    AgentComposerMode.VISUALIZATION -> R.drawable.ic_agent_mode_visualization
}
