package com.next.space.cflow.editor.ui.dialog

import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Consumer

/** 事务完成后关闭弹窗。 */
internal class AIWritingDialogDescriptionDoneDismisser(
    private val dialog: AIWritingDialog
) : Consumer<TransactionResult<Unit>> {
    /**
     * Uses the state-loss variant so dismissing does not throw after the state is saved.
     */
    override fun accept(trans: TransactionResult<Unit>) = dialog.dismissAllowingStateLoss()
}
