package com.next.space.cflow.table.ui.dialog

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.table.calculate.CalculationContext
import io.reactivex.rxjava3.functions.BiFunction
import kotlin.Pair

/**
 * RxJava BiFunction：Pair<BlockDTO, CalculationContext>
 */
internal object FormulaInsertDialogBlockContextZipper : BiFunction<BlockDTO, CalculationContext, Pair<BlockDTO, CalculationContext>> {
    override fun apply(t1: BlockDTO, t2: CalculationContext): Pair<BlockDTO, CalculationContext> {
        // Pairs the two values in argument order, so downstream destructuring reads the block
        // first and the context second.
        return t1 to t2
    }
}
