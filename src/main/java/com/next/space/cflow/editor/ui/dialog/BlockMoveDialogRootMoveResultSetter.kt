package com.next.space.cflow.editor.ui.dialog

import com.next.space.cflow.arch.dialog.AppCommonDialog
import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Consumer

/**
 * Reports success to the dialog's caller once the root move transaction completes.
 */
internal class BlockMoveDialogRootMoveResultSetter(private val dialog: AppCommonDialog) :
    Consumer<TransactionResult<Unit>> {
    override fun accept(it: TransactionResult<Unit>) {
        dialog.setComponentResult(true)
    }
}
