package com.next.space.cflow.editor.ui.fragment

import kotlin.Pair

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import io.reactivex.rxjava3.functions.Consumer

/**
 * Inserts the chosen text at the saved cursor position and then places the cursor after it.
 */
internal class TreeViewFragmentPickedTextInserter(
    val fragment: TreeViewFragment,
    val endSelection: Int?
) : Consumer<Pair<BottomSheetDialogFragment, CharSequence>> {
    @Throws(Throwable::class)
    override fun accept(bottomSheetDialogFragmentCharSequencePair: Pair<BottomSheetDialogFragment, CharSequence>) {
        // The sheet is dismissed first, so it closes even when nothing is inserted.
        bottomSheetDialogFragmentCharSequencePair.first.dismiss()
        val ep = fragment.mTreeViewAdapter.mContentText
        // Without an edit field or a saved position the inserted text is dropped.
        if (ep != null && endSelection != null) {
            try {
                val endSelection: Int = endSelection
                // A position that is stale or out of range makes insert or setSelection throw, and
                // the catch turns that into a silent no-op.
                ep.text?.insert(endSelection, bottomSheetDialogFragmentCharSequencePair.second)
                // The cursor ends just past the insert. For example, inserting 3 characters at 5
                // puts it at 8.
                ep.setSelection(endSelection + bottomSheetDialogFragmentCharSequencePair.second.length)
            } catch (_: Exception) {
            }
        }
    }
}
