/*
 * Wraps one fixed view as an adapter with stable ids, keyed by the view's hash code.
 */
package com.next.space.cflow.editor.ui.adapter

import android.view.View
import com.zenrorel.adapter.XXFViewAdapter

class StableViewAdapter(itemView: View) : XXFViewAdapter(itemView, itemView.hashCode()) {
    init {
        setHasStableIds(true)
    }
}
