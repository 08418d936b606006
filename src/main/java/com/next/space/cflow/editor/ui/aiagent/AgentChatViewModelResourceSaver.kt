/*
 * Saves one source as a resource under the attempt's page in the target space; pageId is read on
 * each call, not at construction.
 */
package com.next.space.cflow.editor.ui.aiagent

import com.next.space.cflow.editor.ui.aiagent.api.AgentChatRepo

internal class AgentChatViewModelResourceSaver(
    private val targetSpace: String,
    private val attempt: AgentReplySaveWorkflow.Attempt,
) : suspend (String) -> Unit {
    override suspend fun invoke(source: String) {
        AgentChatRepo.saveResource(targetSpace, attempt.pageId, source)
    }
}
