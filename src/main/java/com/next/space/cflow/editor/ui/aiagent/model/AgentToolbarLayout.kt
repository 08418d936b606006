package com.next.space.cflow.editor.ui.aiagent.model

/**
 * Splits the toolbar actions into the icons shown in the bar and the ones put in the more menu.
 * Share and copy link need a conversation; share also needs task sharing to be on.
 */
data class AgentToolbarLayout(
    val inlineActions: List<AgentToolbarAction>,
    val overflowActions: List<AgentToolbarAction>,
) {
    companion object {
        /** Icons kept in the bar; a compact bar keeps only the first one. */
        private const val MAX_INLINE = 2
        private const val MAX_INLINE_COMPACT = 1

        fun create(hasConversation: Boolean, taskShareVisible: Boolean, compact: Boolean): AgentToolbarLayout {
            val actions = buildList {
                add(AgentToolbarAction.NEW_CONVERSATION)
                add(AgentToolbarAction.HISTORY)
                if (hasConversation && taskShareVisible) add(AgentToolbarAction.SHARE)
                if (hasConversation) add(AgentToolbarAction.COPY_LINK)
            }
            val inlineCount = if (compact) MAX_INLINE_COMPACT else MAX_INLINE
            return AgentToolbarLayout(actions.take(inlineCount), actions.drop(inlineCount))
        }
    }
}
