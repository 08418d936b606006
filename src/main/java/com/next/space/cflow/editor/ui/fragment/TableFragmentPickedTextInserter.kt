package com.next.space.cflow.editor.ui.fragment

import kotlin.Pair

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import io.reactivex.rxjava3.functions.Consumer

/**
 * 表格插入元素观察者
 */
class TableFragmentPickedTextInserter(
    private val tableFragment: TableFragment,
    private val endSelection: Int?
) : Consumer<Pair<BottomSheetDialogFragment, CharSequence?>> {
    /**
     * The sheet is dismissed first, so it closes even when there is no focused field or no
     * position.
     */
    override fun accept(it: Pair<BottomSheetDialogFragment, CharSequence?>) {
        it.first.dismiss()
        val editText = tableFragment.binding.editBar.mHasFocusEditText
        editText?.apply {
            // A null endSelection inserts nothing; a position beyond the text length throws and is
            // swallowed.
            endSelection?.let { position ->
                try {
                    text.insert(position, it.second)
                    // Caret goes after the inserted text, e.g. position 3 plus 4 chars gives 7.
                    setSelection(position + (it.second?.length ?: 0))
                } catch (_: Exception) {
                }
            }
        }
    }
}
