package com.next.space.cflow.editor.ui.fragment

import kotlin.Pair
import com.effective.android.panel.utils.PanelUtil
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.reactivex.rxjava3.functions.Consumer

/**
 * Reopens the keyboard on the focused edit text, if one exists.
 */
class NoteFragmentKeyboardReopener(
    private val fragment: NoteFragment,
) : Consumer<Pair<BottomSheetDialogFragment, CharSequence?>> {
    override fun accept(it: Pair<BottomSheetDialogFragment, CharSequence?>) {
        fragment.binding.editBar.mHasFocusEditText?.let { editText ->
            PanelUtil.showKeyboard(fragment.requireContext(), editText)
        }
    }
}
