package com.next.space.cflow.editor.ui.aiagent

import kotlinx.coroutines.CoroutineScope

/**
 * Release every reservation in [reservations] that is still in `"reserved"`
 * state.
 *
 * Individual release failures are swallowed.
 */
internal class AgentReplySaveWorkflowReservationReleaser(
    private val reservations: List<AgentReplySaveWorkflow.Reservation>,
    private val release: suspend (reservationId: String) -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Only reservations whose state is exactly "reserved" are released; any other state,
        // including a different letter case, is left alone.
        reservations.filter { it.state == "reserved" }.forEach { reservation ->
            try {
                // A failure here is caught per item, so one failed release never stops the loop; a
                // CancellationException is an Exception and is swallowed too.
                release(reservation.id)
            } catch (e: Exception) {
                // best effort — keep releasing the remaining reservations
            }
        }
    }
}
