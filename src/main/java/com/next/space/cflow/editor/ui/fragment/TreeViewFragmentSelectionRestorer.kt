package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.editor.ui.widget.editor_bar.setSelectAction
import io.reactivex.rxjava3.functions.Consumer

/**
 * Restores a saved text selection in the adapter's current content editor once the delayed signal
 * fires.
 */
internal class TreeViewFragmentSelectionRestorer(
    private val fragment: TreeViewFragment,
    private val selectionStart: Int,
    private val selectionEnd: Int
) : Consumer<Long> {
    override fun accept(it: Long) {
        // Does nothing when the adapter has no current content text.
        fragment.mTreeViewAdapter.mContentText?.setSelectAction(selectionStart, selectionEnd)
    }
}
