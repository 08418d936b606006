package com.next.space.cflow.table.ui.tablelayout

import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.BaseCollectionViewExtItemHolder

/**
 * Walks the children from the last one upwards while they are floating holders
 * and returns the bottom of the last floating one found, or 0 if none.
 */
fun RecyclerView.findCollectionViewFloatingBottom(): Int {
    var bottom = 0
    // Scans from the last child upwards and stops at the first non-floating holder, so only a
    // contiguous floating run at the end counts.
    for (index in childCount - 1 downTo 0) {
        val holder = getChildViewHolder(getChildAt(index)) as? BaseCollectionViewExtItemHolder
        if (holder != null && holder.isFloating) {
            bottom = holder.itemView.bottom
        } else {
            return bottom
        }
    }
    return bottom
}
