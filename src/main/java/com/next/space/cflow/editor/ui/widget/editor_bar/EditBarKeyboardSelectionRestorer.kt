/*
 * Timer consumer that shows the soft keyboard for an EditText and then selects a saved range again
 * through setSelectAction; the tick value is ignored.
 */
package com.next.space.cflow.editor.ui.widget.editor_bar

import android.widget.EditText

import com.effective.android.panel.utils.PanelUtil

import io.reactivex.rxjava3.functions.Consumer

internal class EditBarKeyboardSelectionRestorer(
    private val editText: EditText,
    private val selectionStart: Int,
    private val selectionEnd: Int
) : Consumer<Long> {
    override fun accept(it: Long) {
        PanelUtil.showKeyboard(editText.context, editText)
        editText.setSelectAction(selectionStart, selectionEnd)
    }
}
