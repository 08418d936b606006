package com.next.space.cflow.editor.ui.aiagent

import com.next.space.cflow.editor.ui.aiagent.api.AgentChatRepo

/** Asks the backend to reserve a resource-save slot; maps its reply onto a [AgentReplySaveWorkflow.Reservation]. */
internal class AgentChatViewModelResourceSaveReserver(
    private val targetSpace: String,
    private val attempt: AgentReplySaveWorkflow.Attempt,
) : suspend (String) -> AgentReplySaveWorkflow.Reservation {
    override suspend fun invoke(resource: String): AgentReplySaveWorkflow.Reservation {
        val response = AgentChatRepo.prepareResourceSave(targetSpace, attempt.pageId, resource)
        // Both "id" and "state" are required; a missing key throws JSONException rather than
        // producing a partial reservation.
        return AgentReplySaveWorkflow.Reservation(response.getString("id"), response.getString("state"))
    }
}
