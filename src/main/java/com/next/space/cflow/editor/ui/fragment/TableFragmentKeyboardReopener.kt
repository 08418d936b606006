package com.next.space.cflow.editor.ui.fragment

import kotlin.Pair

import com.effective.android.panel.utils.PanelUtil
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import io.reactivex.rxjava3.functions.Consumer

/**
 * 将软键盘显示的观察者
 */
class TableFragmentKeyboardReopener(private val tableFragment: TableFragment) :
    Consumer<Pair<BottomSheetDialogFragment, CharSequence?>> {
    /**
     * Only reopens the keyboard when a field holds focus; with none, nothing happens.
     */
    override fun accept(it: Pair<BottomSheetDialogFragment, CharSequence?>) {
        val editText = tableFragment.binding.editBar.mHasFocusEditText
        editText?.apply {
            PanelUtil.showKeyboard(tableFragment.requireContext(), editText)
        }
    }
}
