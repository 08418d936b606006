package com.next.space.cflow.editor.ui.aiagent.model

/**
 * fallback may be null when no alternative to asset exists.
 */
data class AgentPromptExample(
    val id: String,
    val title: String,
    val prompt: String,
    val asset: String,
    val fallback: String?,
)
