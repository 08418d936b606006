package com.next.space.cflow.editor.ui.view.viewHolder

import androidx.lifecycle.Lifecycle
import com.next.space.cflow.editor.databinding.AdapterBlockTypeCodeBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation

/**
 * Suspends until cancelled, then destroys the code view only if the lifecycle has reached
 * destroyed.
 */
class EditorItemViewHolderCodeOnDestroyCleanup(
    private val lifecycle: Lifecycle,
    private val binding: AdapterBlockTypeCodeBinding
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            awaitCancellation()
        } finally {
            // Cancellation for any other reason leaves the code view alive.
            if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
                binding.codemirror.onDestroy()
            }
        }
    }
}
