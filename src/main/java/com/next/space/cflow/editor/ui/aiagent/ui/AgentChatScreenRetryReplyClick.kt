package com.next.space.cflow.editor.ui.aiagent.ui

import com.next.space.cflow.editor.ui.aiagent.model.AgentMessage

internal class AgentChatScreenRetryReplyClick(
    private val onRetryReply: (AgentMessage) -> Unit,
    private val message: AgentMessage,
) : () -> Unit {
    /**
     * Binds the message so the retry callback gets the exact message this row shows.
     */
    override fun invoke() = onRetryReply(message)
}
