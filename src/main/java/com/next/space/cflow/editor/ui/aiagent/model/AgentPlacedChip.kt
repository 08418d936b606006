/*
 * Immutable value pairing an AgentComposerChip with an integer offset.
 */
package com.next.space.cflow.editor.ui.aiagent.model

data class AgentPlacedChip(
    val offset: Int,
    val chip: AgentComposerChip,
)
