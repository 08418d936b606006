/*
 * Sets a connection's enabled flag through the repo, then reloads the view model's connections.
 */
package com.next.space.cflow.editor.ui.aiagent

import com.next.space.cflow.editor.ui.aiagent.api.AgentChatRepo
import com.next.space.cflow.resources.R
import kotlinx.coroutines.CoroutineScope

internal class AgentChatViewModelConnectionEnabler(
    private val connectionId: String,
    private val enabled: Boolean,
    private val viewModel: AgentChatViewModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        with(viewModel) {
            // On failure the toast is shown and the reload is skipped, because return leaves
            // invoke.
            runCatching { AgentChatRepo.mcpSetEnabled(connectionId, enabled) }
                .onFailure { toast(R.string.agent_request_error); return }
            loadConnections()
        }
    }
}
