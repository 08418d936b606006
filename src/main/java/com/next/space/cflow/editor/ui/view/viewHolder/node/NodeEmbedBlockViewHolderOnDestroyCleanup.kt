/*
 * Written as a suspend function of CoroutineScope so it can be launched directly as a coroutine
 * body. Its only effect comes from the finally block, which runs when the coroutine is cancelled.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.node

import androidx.lifecycle.Lifecycle
import com.next.space.cflow.editor.databinding.NodeEmbedBlockItemBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation

// Waits until cancelled, then clears the web view if the lifecycle has been destroyed
class NodeEmbedBlockViewHolderOnDestroyCleanup(
    private val lifecycle: Lifecycle,
    private val binding: NodeEmbedBlockItemBinding
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            awaitCancellation()
        } finally {
            // When cancellation happens while the lifecycle is not yet destroyed, the loaded page
            // stays in place.
            if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
                binding.webView.loadData("", null, null)
            }
        }
    }
}
