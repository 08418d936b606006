package com.next.space.cflow.table.ui.dialog

import io.reactivex.rxjava3.functions.Consumer

/**
 * Runs the continuation only when the user confirmed; a false result drops the flow silently with
 * no callback.
 */
internal class TablePropertyEditDialogFormLogicConfirmHandler(private val onContinue: () -> Unit) : Consumer<Boolean> {
    override fun accept(confirmed: Boolean) {
        if (confirmed) {
            onContinue()
        }
    }
}
