package com.next.space.cflow.table.ui.dialog

import com.next.space.block.model.table.FormulaDTO
import com.next.space.cflow.table.calculate.CalculationContext
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import kotlin.Triple

/**
 * RxJava Function：CalculationContext → Observable<Triple<expression, formula, calc>>
 * 通过 FormulaInsertDialog.createFormulaDTO 生成 Pair<BlockDTO, FormulaDTO>，再转为 Triple
 */
internal class FormulaInsertDialogFormulaDtoBuilder(
    private val dialog: FormulaInsertDialog,
    private val editString: String?
) : Function<CalculationContext, ObservableSource<out Triple<String, FormulaDTO, CalculationContext>>> {
    override fun apply(calc: CalculationContext): ObservableSource<out Triple<String, FormulaDTO, CalculationContext>> {
        // Both the table uuid and the edited expression must be non-null here, or this call
        // throws.
        val tableId = dialog.tableBlock.uuid!!
        // Each emitted pair becomes a triple that carries the expression, the new formula and the
        // incoming context, so later steps get all three together.
        return dialog
            .createFormulaDTO(tableId, editString!!)
            .map { (_, dto) -> Triple(editString, dto, calc) }
    }
}
