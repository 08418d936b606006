package com.next.space.cflow.table.ui.dialog

import io.reactivex.rxjava3.functions.Consumer

internal class ChooseSelectDialogUploadDismisser internal constructor(
    private val dismiss: Boolean,
    private val dialog: ChooseSelectDialog,
) : Consumer<Boolean> {
    /**
     * The emitted value is ignored; only the flag given at construction decides whether the dialog
     * closes.
     */
    override fun accept(aBoolean: Boolean) {
        if (dismiss) {
            dialog.dismiss()
        }
    }
}
