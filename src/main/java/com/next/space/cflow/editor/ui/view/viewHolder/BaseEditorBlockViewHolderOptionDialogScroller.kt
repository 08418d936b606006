package com.next.space.cflow.editor.ui.view.viewHolder

import com.next.space.cflow.editor.ui.fragment.BlockSheetOptionDialog
import com.next.space.cflow.editor.utils.ScrollByView
import io.reactivex.rxjava3.functions.Consumer

internal class BaseEditorBlockViewHolderOptionDialogScroller(
        private val dialog: BlockSheetOptionDialog,
        private val holder: BaseEditorBlockViewHolder,
) : Consumer<Long> {
    override fun accept(it: Long) {
        // The emitted Long is ignored, so this only acts as a delayed trigger to scroll the list
        // so the holder's item stays visible beside the dialog.
        ScrollByView.scrollRVbyDialog(dialog, holder.itemView, holder.recyclerView)
    }
}
