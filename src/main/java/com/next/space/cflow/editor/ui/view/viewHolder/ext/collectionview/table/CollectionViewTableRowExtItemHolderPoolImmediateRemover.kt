/*
 * Suspend function that removes the pool cached for its parent ViewGroup from recyclerViewPoolMap
 * as soon as it is invoked.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.table

import android.view.ViewGroup
import kotlinx.coroutines.CoroutineScope

class CollectionViewTableRowExtItemHolderPoolImmediateRemover(
    private val parent: ViewGroup
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        CollectionViewTableRowExtItemHolder.recyclerViewPoolMap.remove(parent)
    }
}
