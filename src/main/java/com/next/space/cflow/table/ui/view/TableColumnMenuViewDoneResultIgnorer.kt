/*
 * RxJava consumer that takes a block transaction result and does nothing with it, reading no
 * field.
 */
package com.next.space.cflow.table.ui.view

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.TransactionResult

import io.reactivex.rxjava3.functions.Consumer

internal object TableColumnMenuViewDoneResultIgnorer : Consumer<TransactionResult<BlockDTO>> {
    override fun accept(result: TransactionResult<BlockDTO>) {
    }
}
