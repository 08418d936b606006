/*
 * Ignores the boolean it receives and shows the holder's floating edit view only while the given
 * edit text holds focus.
 */
package com.next.space.cflow.table.ui.tablelayout.holder

import com.next.space.cflow.editor.ui.widget.CustomRichEditText

import io.reactivex.rxjava3.functions.Consumer

class SpannedPropertyHolderFocusFloatEditShower(private val view: CustomRichEditText, private val holder: SpannedPropertyHolder) : Consumer<Boolean> {
    override fun accept(it: Boolean) {
        if (view.isFocused) {
            holder.showFloatEditView()
        }
    }
}
