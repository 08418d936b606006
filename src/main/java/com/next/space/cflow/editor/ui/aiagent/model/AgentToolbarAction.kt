package com.next.space.cflow.editor.ui.aiagent.model

/** Actions of the agent chat toolbar, in the order they are laid out. */
enum class AgentToolbarAction {
    NEW_CONVERSATION,
    HISTORY,
    SHARE,
    COPY_LINK,
}
