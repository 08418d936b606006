/*
 * Whenever a transaction result arrives, asks the decoration to restore focus on its stored row
 * and column ids, or empty ids if none are stored, ignoring the result.
 */
package com.next.space.cflow.editor.ui.widget

import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Consumer

internal class SimpleTableFocusDecorationRowDropFocusRestorer(private val decoration: SimpleTableFocusDecoration) : Consumer<TransactionResult<Unit>> {
    override fun accept(it: TransactionResult<Unit>) {
        decoration.updateFocus(
            decoration.focusInfo?.rowId.orEmpty(),
            decoration.focusInfo?.colId.orEmpty(),
            true
        )
    }
}
