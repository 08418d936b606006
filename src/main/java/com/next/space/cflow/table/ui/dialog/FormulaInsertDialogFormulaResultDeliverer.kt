package com.next.space.cflow.table.ui.dialog

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.FormulaDTO
import io.reactivex.rxjava3.functions.Consumer
import kotlin.Pair

/**
 * RxJava Consumer：处理 Pair<BlockDTO, FormulaDTO> → setComponentResult(dto), dismiss
 */
internal class FormulaInsertDialogFormulaResultDeliverer(
    private val dialog: FormulaInsertDialog
) : Consumer<Pair<BlockDTO, FormulaDTO>> {
    override fun accept(result : Pair<BlockDTO, FormulaDTO>) {
        // The block half of the pair is ignored; only the formula result is passed back before the
        // dialog closes.
        val (_, dto) = result

        // The result is set before dismiss, so it is delivered while the dialog is still attached.
        dialog.setComponentResult(dto)
        dialog.dismiss()
    }
}
