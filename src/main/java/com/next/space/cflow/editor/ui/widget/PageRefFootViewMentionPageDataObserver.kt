/*
 * Keeps the mention section in step with its adapter: each UI update writes the adapter's item
 * count into the mention title and shows the empty view only when the adapter holds no items.
 */
package com.next.space.cflow.editor.ui.widget

import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.ui.adapter.MentionPageAdapter
import com.zenrorel.view.recyclerview.adapter.XXFUIAdapterObserver

class PageRefFootViewMentionPageDataObserver(
    private val view: PageRefFootView,
    private val adapter: MentionPageAdapter
) : XXFUIAdapterObserver() {

    override fun updateUI() {
        view.binding.mentionTitle.text = "提及的页面引用 ${adapter.itemCount}"
        val itemCount = adapter.itemCount
        val emptyView = view.empty2Binding.emptyView
        if (itemCount == 0) {
            emptyView.makeVisible()
        } else {
            emptyView.makeGone()
        }
    }
}
