package com.next.space.cflow.table.ui.tablelayout.holder

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.TransactionResult

import io.reactivex.rxjava3.functions.Consumer

/**
 * Stateless no-op consumer for the column rename transaction; a single shared instance serves
 * every subscription.
 */
internal object TableHeaderColumnHolderRenameResultIgnorer :
    Consumer<TransactionResult<BlockDTO>> {
    override fun accept(it: TransactionResult<BlockDTO>) {
        // The result is not used; subscribing is what runs the update.
    }

}
