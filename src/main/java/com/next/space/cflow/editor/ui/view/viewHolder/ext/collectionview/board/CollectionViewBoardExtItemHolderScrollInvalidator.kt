/*
 * Redraws the block adapter's RecyclerView, if it currently has one, on every scroll event of the
 * RecyclerView this listener is registered on.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.board

import androidx.recyclerview.widget.RecyclerView

import com.next.space.cflow.editor.ui.adapter.BlockAdapter

class CollectionViewBoardExtItemHolderScrollInvalidator(private val adapter: BlockAdapter) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        adapter.recyclerView?.invalidate()
    }
}
