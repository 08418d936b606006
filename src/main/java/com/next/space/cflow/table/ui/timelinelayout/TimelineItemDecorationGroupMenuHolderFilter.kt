/*
 * Predicate that matches only CollectionViewGroupMenuExtItemHolder instances, returning false for
 * null or any other value.
 */
package com.next.space.cflow.table.ui.timelinelayout

import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.CollectionViewGroupMenuExtItemHolder

object TimelineItemDecorationGroupMenuHolderFilter : (Any?) -> Boolean {
    override fun invoke(it: Any?): Boolean {
        return it is CollectionViewGroupMenuExtItemHolder
    }
}
