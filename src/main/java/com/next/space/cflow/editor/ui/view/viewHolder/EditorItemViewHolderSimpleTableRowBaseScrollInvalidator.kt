package com.next.space.cflow.editor.ui.view.viewHolder

import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.editor.ui.adapter.BlockAdapter

class EditorItemViewHolderSimpleTableRowBaseScrollInvalidator(
    private val adapter: BlockAdapter
) : RecyclerView.OnScrollListener() {

    /**
     * Redraws the whole list on each scroll so anything it draws over the cells follows the
     * scroll.
     */
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        adapter.recyclerView?.invalidate()
    }
}
