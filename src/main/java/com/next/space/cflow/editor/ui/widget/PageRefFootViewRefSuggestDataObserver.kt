/*
 * Toggles the suggestion section's empty view on each adapter UI update: visible when the
 * suggestion adapter has zero items, hidden otherwise; unlike the mention section it sets no title
 * count.
 */
package com.next.space.cflow.editor.ui.widget

import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.ui.adapter.RefSuggestAdapter
import com.zenrorel.view.recyclerview.adapter.XXFUIAdapterObserver

class PageRefFootViewRefSuggestDataObserver(private val adapter: RefSuggestAdapter, private val view: PageRefFootView) :
    XXFUIAdapterObserver() {

    override fun updateUI() {
        val itemCount = adapter.itemCount
        val emptyView = view.empty3Binding.emptyView
        if (itemCount == 0) {
            emptyView.makeVisible()
        } else {
            emptyView.makeGone()
        }
    }
}
