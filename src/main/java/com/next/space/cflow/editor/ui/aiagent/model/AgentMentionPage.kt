package com.next.space.cflow.editor.ui.aiagent.model

/** A page that can be mentioned with @ in an agent message. */
data class AgentMentionPage(
    val id: String,
    val title: String,
    val iconType: String?,
    val iconValue: String?,
    val blockType: String?,
    val hasChildren: Boolean = false,
    val childIds: List<String> = emptyList(),
) {
    /**
     * Only an "emoji" icon yields a value here; any other icon type gives null even when iconValue
     * is set.
     */
    val emoji: String? get() = if (iconType == "emoji") iconValue else null
}
