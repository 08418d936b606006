package com.next.space.cflow.editor.ui.aiagent.ui

import com.next.space.cflow.editor.ui.aiagent.AgentChatViewModel
import com.next.space.cflow.editor.ui.aiagent.model.AgentMessage
import com.next.space.cflow.editor.ui.aiagent.model.AgentSpaceProduct

internal class AgentChatScreenOpenSavedPageClick(
    private val state: AgentChatViewModel.AgentUiState,
    private val message: AgentMessage,
    private val onOpenSpaceProduct: (AgentSpaceProduct) -> Unit,
) : () -> Unit {
    /**
     * Does nothing when this message has no entry in savedReplyPages, so the callback only ever
     * receives a saved page.
     */
    override fun invoke() {
        state.savedReplyPages[message.id]?.let(onOpenSpaceProduct)
    }
}
