package com.next.space.cflow.table.ui.dialog

import io.reactivex.rxjava3.functions.Consumer

/**
 * 清除按钮更新
 */
class FilterPropertyDialogClearBtnUpdater(private val holder: FilterPropertyDialog.EditTextValueMenuHolder) :
    Consumer<CharSequence> {
    /**
     * Runs on every text change so the clear button tracks whether the field has text.
     */
    override fun accept(it: CharSequence) {
        holder.updateClearBtn()
    }
}
