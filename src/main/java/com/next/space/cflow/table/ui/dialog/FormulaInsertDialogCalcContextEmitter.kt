package com.next.space.cflow.table.ui.dialog

import com.next.space.cflow.table.calculate.CalculationContext
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.functions.Function

/**
 * RxJava Function：emit CalculationContext
 */
internal class FormulaInsertDialogCalcContextEmitter(
    private val emitter: ObservableEmitter<CalculationContext>
) : Function<CalculationContext, Unit> {
    override fun apply(it: CalculationContext) {
        // Forwards each context to the emitter unchanged; the emitter's owner decides when the
        // stream completes or fails.
        emitter.onNext(it)
    }
}
