package com.next.space.cflow.editor.ui.fragment

import kotlin.Pair

import com.effective.android.panel.utils.PanelUtil
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import io.reactivex.rxjava3.functions.Consumer

/**
 * Brings the soft keyboard back to the current edit field. The pair argument is not used.
 */
internal class TreeViewFragmentKeyboardReopener(val fragment: TreeViewFragment) :
    Consumer<Pair<BottomSheetDialogFragment, CharSequence>> {
    @Throws(Throwable::class)
    override fun accept(bottomSheetDialogFragmentCharSequencePair: Pair<BottomSheetDialogFragment, CharSequence>) {
        val ep = fragment.mTreeViewAdapter.mContentText
        // When no field is being edited, the keyboard stays hidden.
        if (ep != null) {
            PanelUtil.showKeyboard(fragment.requireContext(), ep)
        }
    }
}
