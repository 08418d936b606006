/*
 * Runs at most one image preview fetch per id in the given scope and hands each result to its
 * caller's callback. A reset bumps the session counter and cancels every pending job, so results
 * from before the reset are dropped. Each job removes its own map entry when it ends.
 */
package com.next.space.cflow.editor.ui.aiagent

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AgentImagePreviewRequests(
    private val scope: CoroutineScope,
) {
    private val pending = mutableMapOf<String, Job>()
    private var session = 0L

    fun reset() {
        session++
        val current = pending.values.toList()
        pending.clear()
        current.forEach(Job::cancel)
    }

    fun load(
        id: String,
        fetch: suspend () -> String?,
        onStart: () -> Unit = {},
        complete: (String?) -> Unit,
    ) {
        // A second request for an id that is still loading is ignored, and its callbacks never
        // run.
        if (id in pending) return

        val currentSession = session
        lateinit var request: Job
        // The job starts lazily so it is in the map before it runs; otherwise a quick fetch could
        // finish unregistered, and its entry would then block that id forever.
        request = scope.launch(start = CoroutineStart.LAZY) {
            try {
                val sourceUrl = try {
                    fetch()
                } catch (e: CancellationException) {
                    // Cancellation from reset is rethrown so the job stops; any other failure
                    // becomes a null result.
                    throw e
                } catch (e: Exception) {
                    null
                }
                // Deliver only if no reset happened and this job is still the registered one.
                if (currentSession == session && pending[id] === request && request.isActive) {
                    complete(sourceUrl)
                }
            } finally {
                // The identity check keeps an old job from removing a newer job registered under
                // the same id.
                if (pending[id] === request) pending.remove(id)
            }
        }
        pending[id] = request
        onStart()
        request.start()
    }
}
