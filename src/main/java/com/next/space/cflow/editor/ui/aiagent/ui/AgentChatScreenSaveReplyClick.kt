package com.next.space.cflow.editor.ui.aiagent.ui

import com.next.space.cflow.editor.ui.aiagent.model.AgentMessage

internal class AgentChatScreenSaveReplyClick(
    private val onSaveReply: (AgentMessage) -> Unit,
    private val message: AgentMessage,
) : () -> Unit {
    /**
     * Binds the message so the save callback gets the exact message this row shows.
     */
    override fun invoke() = onSaveReply(message)
}
