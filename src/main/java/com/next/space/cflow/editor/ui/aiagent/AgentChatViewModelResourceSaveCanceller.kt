/*
 * A suspend function object bound to one target space; each call asks AgentChatRepo to cancel that
 * space's resource save for the given reservation id.
 */
package com.next.space.cflow.editor.ui.aiagent

import com.next.space.cflow.editor.ui.aiagent.api.AgentChatRepo

/** Cancels a prepared resource-save reservation. */
internal class AgentChatViewModelResourceSaveCanceller(
    private val targetSpace: String,
) : suspend (String) -> Unit {
    override suspend fun invoke(reservationId: String) {
        AgentChatRepo.cancelResourceSave(targetSpace, reservationId)
    }
}
