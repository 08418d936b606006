/*
 * When the stream emits, scrolls the equation image's RecyclerView relative to the dialog, and the
 * emitted Long is ignored.
 */
package com.next.space.cflow.editor.ui.view.viewHolder

import androidx.fragment.app.DialogFragment

import com.next.space.cflow.editor.utils.ScrollByView

import io.reactivex.rxjava3.functions.Consumer

internal class ScrollRvAfterDialogConsumer(private val dialog: DialogFragment, private val image: EditorItemViewHolderEquationImage) : Consumer<Long> {
    override fun accept(it: Long) {

        ScrollByView.scrollRVbyDialog(
            dialog,
            image.itemView,
            image.recyclerView
        )

    }
}
