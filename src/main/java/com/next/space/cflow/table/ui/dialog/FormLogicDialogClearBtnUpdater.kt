package com.next.space.cflow.table.ui.dialog

import io.reactivex.rxjava3.functions.Consumer

/**
 * Keeps the clear button in step with every text change.
 */
class FormLogicDialogClearBtnUpdater(
    private val holder: FormLogicDialog.EditTextValueMenuHolder
) : Consumer<CharSequence> {

    override fun accept(it: CharSequence) {
        holder.updateClearBtn()
    }
}
