package com.next.space.cflow.table.ui.dialog

import com.next.space.block.model.table.FormulaDTO
import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Consumer

/**
 * RxJava Consumer：以 TransactionResult<FormulaDTO> 为输入，
 * 提取 t 后 setComponentResult，dismiss。
 */
internal class FormulaInsertDialogSavedFormulaDeliverer(
    private val dialog: FormulaInsertDialog
) : Consumer<TransactionResult<FormulaDTO>> {
    override fun accept(result: TransactionResult<FormulaDTO>) {
        // The transaction wrapper is unwrapped to its formula; the result is set before dismissing
        // so listeners see it first.
        dialog.setComponentResult(result.t)
        dialog.dismiss()
    }
}
