/*
 * Runs the repo skill copy for one record id as a suspend function, without catching errors.
 */
package com.next.space.cflow.editor.ui.aiagent

import com.next.space.cflow.editor.ui.aiagent.api.AgentChatRepo

internal class AgentChatViewModelSkillCopyAction(
    private val recordId: String,
) : suspend () -> Unit {

    override suspend fun invoke() {
        AgentChatRepo.skillCopy(recordId)
    }
}
