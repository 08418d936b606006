/*
 * No-op consumer for the column reorder submitted when a column is dropped on a target's left
 * edge.
 */
package com.next.space.cflow.table.ui.tablelayout

import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Consumer

internal object TableCellSelectDecorDragColumnBeforeResultIgnorer : Consumer<TransactionResult<Unit>> {
    override fun accept(it: TransactionResult<Unit>) {
        // result is ignored
    }
}
