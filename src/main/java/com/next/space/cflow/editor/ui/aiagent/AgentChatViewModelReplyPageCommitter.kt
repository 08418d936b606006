/*
 * Writes an agent reply into the target space as a page. The commit step is built on the first
 * call and kept on the attempt for later calls.
 */
package com.next.space.cflow.editor.ui.aiagent

import com.next.space.cflow.editor.ui.aiagent.api.AgentChatRepo

internal class AgentChatViewModelReplyPageCommitter(
    private val attempt: AgentReplySaveWorkflow.Attempt,
    private val targetSpace: String,
) : suspend () -> Unit {
    override suspend fun invoke() {
        if (attempt.commitPage == null) {
            // Reads each persisted source's product from the target space through the repository.
            val products = AgentReplySaveMarkdown.persistedSources(
                markdown = attempt.markdown,
                products = attempt.products,
                read = { source: String -> AgentChatRepo.product(targetSpace, source) },
            )
            val prepared = AgentReplyPageWriter.prepare(targetSpace, attempt, products)
            // Caching the prepared commit means a later invocation with the same attempt skips
            // reading and preparing again.
            attempt.commitPage = { AgentReplyPageWriter.commit(prepared) }
        }
        attempt.commitPage!!.invoke()
    }
}
