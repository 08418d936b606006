/*
 * Suspend function that keeps its parent's entry in recyclerViewPoolMap until its coroutine is
 * cancelled, then removes it only if the lifecycle is destroyed.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.table

import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation

class CollectionViewTableRowExtItemHolderPoolOnDestroyRemover(
    private val lifecycle: Lifecycle,
    private val parent: ViewGroup
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Suspends until cancelled, so the cleanup runs only when the coroutine ends.
            awaitCancellation()
        } finally {
            // Drop the cached pool only once the lifecycle has been destroyed
            if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
                CollectionViewTableRowExtItemHolder.recyclerViewPoolMap.remove(parent)
            }
        }
    }
}
