package com.next.space.cflow.editor.ui.fragment

import kotlin.Pair
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.reactivex.rxjava3.functions.Consumer

class NoteFragmentPickedTextInserter(
    private val fragment: NoteFragment,
    val endSelection: Int?,
) : Consumer<Pair<BottomSheetDialogFragment, CharSequence?>> {
    /**
     * Dismisses the sheet, then inserts the chosen text into the focused edit text at
     * endSelection.
     */
    override fun accept(it: Pair<BottomSheetDialogFragment, CharSequence?>) {
        it.first.dismiss()
        fragment.binding.editBar.mHasFocusEditText?.let { editText ->
            if (endSelection != null) {
                try {
                    editText.text.insert(
                        endSelection,
                        it.second
                    )
                    // Moves the cursor past the inserted text, e.g. inserting "abc" at 5 puts the
                    // cursor at 8.
                    editText.setSelection(endSelection + (it.second?.length ?: 0))
                } catch (e: Exception) {
                    // an out-of-range selection is ignored
                }
            }
        }
    }
}
