/*
 * Runs one reply-save attempt as a suspend lambda. It drives AgentReplySaveWorkflow with reserve,
 * cancel, commit and save steps bound to the target space, then syncs the saved page locally on
 * the IO dispatcher. Results reach the view model's state and toasts only while
 * replySaveGeneration still equals the generation captured at creation, so a newer generation
 * discards stale outcomes. Cancellation is always rethrown, and any other failure marks the
 * message as failed.
 */
package com.next.space.cflow.editor.ui.aiagent

import com.next.space.cflow.editor.ui.aiagent.api.AgentApiException
import com.next.space.cflow.editor.ui.aiagent.model.AgentMessage
import com.next.space.cflow.editor.ui.aiagent.model.AgentSpaceProduct
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

internal class AgentChatViewModelReplySaveRun(
    private val attempt: AgentReplySaveWorkflow.Attempt,
    private val viewModel: AgentChatViewModel,
    private val current: Int,
    private val targetSpace: String,
    private val message: AgentMessage
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // The workflow returns a collection; if it is non-empty, the save is treated as
            // partial rather than as a full failure.
            val failed = AgentReplySaveWorkflow.run(
                attempt,
                AgentChatViewModelResourceSaveReserver(targetSpace, attempt),
                AgentChatViewModelResourceSaveCanceller(targetSpace),
                AgentChatViewModelReplyPageCommitter(attempt, targetSpace),
                AgentChatViewModelResourceSaver(targetSpace, attempt)
            )
            try {
                withContext(Dispatchers.IO, AgentChatViewModelSavedPageLocalSync(attempt))
            } catch (cancel: CancellationException) {
                // This rethrow keeps coroutine cancellation working, because the broad Exception
                // catch below would otherwise swallow it.
                throw cancel
            } catch (ignored: Exception) {
                // Failures of this step are ignored.
            }
            // Returning here still runs the finally block, which checks the generation again, so a
            // stale run leaves savingReplyIds untouched.
            if (viewModel.replySaveGeneration != current) return
            val product = AgentSpaceProduct(
                "saved:${attempt.pageId}",
                targetSpace,
                "page",
                attempt.pageId,
                attempt.title
            )
            // A partial save still records the page in savedReplyPages but also adds the message
            // to failedReplySaves. A full save removes any earlier failure mark.
            viewModel._state.update { latest ->
                latest.copy(
                    failedReplySaves = if (failed.isEmpty()) latest.failedReplySaves - message.id
                    else latest.failedReplySaves + message.id,
                    savedReplyPages = latest.savedReplyPages + (message.id to product)
                )
            }
            viewModel.toast(
                if (failed.isEmpty()) com.next.space.cflow.resources.R.string.agent_response_saved
                else com.next.space.cflow.resources.R.string.agent_save_partial
            )
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            if (viewModel.replySaveGeneration == current) {
                viewModel._state.update { it.copy(failedReplySaves = it.failedReplySaves + message.id) }
                // Only an AgentApiException whose publicCode is SPACE_CAPACITY_EXCEEDED selects
                // the capacity message. Any other error gets the generic save-failed text.
                val agentError = error as? AgentApiException
                viewModel.toast(
                    if (agentError?.publicCode == "SPACE_CAPACITY_EXCEEDED")
                        com.next.space.cflow.resources.R.string.agent_response_capacity
                    else com.next.space.cflow.resources.R.string.agent_response_save_failed
                )
            }
        } finally {
            // The saving flag is cleared only while this save is still the current one.
            if (viewModel.replySaveGeneration == current) {
                viewModel._state.update { it.copy(savingReplyIds = it.savingReplyIds - message.id) }
            }
        }
    }
}
