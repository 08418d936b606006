/*
 * Climbs the parent chain from a view to the first RecyclerView whose direct parent has the
 * stateLayout id, and returns null if no such view is found before the chain of View parents ends.
 */
package com.next.space.cflow.editor.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.editor.R

fun View?.getRootRecyclerView(): RecyclerView? {
    this ?: return null
    val parentView = parent as? View
    return if (this is RecyclerView && parentView != null && parentView.id == R.id.stateLayout) {
        this
    } else {
        parentView.getRootRecyclerView()
    }
}
