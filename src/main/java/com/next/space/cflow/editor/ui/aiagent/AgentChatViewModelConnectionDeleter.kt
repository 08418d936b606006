/*
 * Deletes one agent connection through the repo, then fetches the list again to check that the
 * deletion took effect. It then stores that list in the view model state, re-filters the selection
 * and calls onDone.
 */
package com.next.space.cflow.editor.ui.aiagent

import com.next.space.cflow.editor.ui.aiagent.api.AgentChatRepo
import com.next.space.cflow.editor.ui.aiagent.model.AgentConnectionSelection
import com.next.space.cflow.resources.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

internal class AgentChatViewModelConnectionDeleter(
    private val connectionId: String,
    private val viewModel: AgentChatViewModel,
    private val onDone: () -> Unit,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        with(viewModel) {
            // A throw from the delete, the re-fetch or the require check all land in getOrElse. So
            // a delete the server accepts while still listing the connection as connected counts
            // as a failure.
            val connections = runCatching {
                AgentChatRepo.mcpDelete(connectionId)
                val list = AgentChatRepo.mcpConnections()
                // The deleted connection must no longer be reported as connected.
                require(list.none { it.id == connectionId && it.state != "disconnected" }) {
                    "Disconnect not confirmed"
                }
                list
            }.getOrElse {
                toast(R.string.agent_mcp_failed)
                // On failure the state is left unchanged and onDone is not called.
                return
            }
            // Selected ids are run through AgentConnectionSelection.valid against the new list,
            // and toSet drops duplicates.
            _state.update {
                it.copy(
                    connections = connections,
                    selectedConnectionIds = AgentConnectionSelection.valid(
                        it.selectedConnectionIds,
                        connections,
                    ).toSet(),
                )
            }
            onDone()
        }
    }
}
