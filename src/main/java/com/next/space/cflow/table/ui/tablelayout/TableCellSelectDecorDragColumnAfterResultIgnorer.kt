package com.next.space.cflow.table.ui.tablelayout

import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Consumer

/**
 * Same no-op consumer as TableCellSelectDecorDragColumnBeforeResultIgnorer, kept as its own object.
 */
internal object TableCellSelectDecorDragColumnAfterResultIgnorer : Consumer<TransactionResult<Unit>> {
    override fun accept(it: TransactionResult<Unit>) {
        // result is ignored
    }
}
