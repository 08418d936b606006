/*
 * Placeholder holder whose view defaults to an empty FrameLayout; binding any item does nothing.
 */
package com.next.space.cflow.table.ui.base

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class EmptyHolder(
    parent: ViewGroup,
    val content: View = FrameLayout(parent.context)
) : BaseCollectionViewHolder<Any>(content) {
    override fun onBind(collectionViewContext: ICollectionViewContext, item: Any) {

    }
}
