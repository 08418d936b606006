/*
 * Shares the skill with the given record id in the view model's space, leaving local state
 * unchanged.
 */
package com.next.space.cflow.editor.ui.aiagent

import com.next.space.cflow.editor.ui.aiagent.api.AgentChatRepo

internal class AgentChatViewModelSkillShareAction(
    private val recordId: String,
    private val viewModel: AgentChatViewModel,
) : suspend () -> Unit {

    override suspend fun invoke() {
        AgentChatRepo.skillShare(recordId, viewModel.spaceId)
    }
}
