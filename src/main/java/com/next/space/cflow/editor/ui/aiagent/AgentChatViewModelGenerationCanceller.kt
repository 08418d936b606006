/*
 * Asks the repo to cancel a generation by id. If the view model's generation still equals current
 * and the reply reports cancelled, it disconnects the stream, cancels the stream job and calls
 * recover.
 */
package com.next.space.cflow.editor.ui.aiagent

import com.next.space.cflow.editor.ui.aiagent.api.AgentChatRepo
import com.next.space.cflow.resources.R
import kotlinx.coroutines.CoroutineScope

internal class AgentChatViewModelGenerationCanceller(
    private val id: String,
    private val current: Int,
    private val viewModel: AgentChatViewModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        with(viewModel) {
            try {
                val result = AgentChatRepo.cancelGeneration(id)
                // A newer generation has started in the meantime; ignore this result.
                if (current != generation) return
                // A null result, or a missing or false cancelled flag, counts as not cancelled.
                if (result?.optBoolean("cancelled", false) != true) {
                    toast(R.string.agent_cancel_conflict)
                    return
                }
                sse.disconnect()
                streamJob?.cancel()
                transportAttached = false
                recover()
            } catch (e: Exception) {
                // Errors for a superseded generation are swallowed without a toast.
                if (current == generation) toast(R.string.agent_network_error)
            }
        }
    }
}
