package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Ignores the transaction result and reloads the block from the local database after the submit
 * finishes.
 */
class BlockSubmitCardFormatBlockReloader(private val uuid: String) :
    Function<TransactionResult<Unit>, ObservableSource<out BlockDTO>> {
    override fun apply(it: TransactionResult<Unit>): ObservableSource<out BlockDTO> {
        return BlockRepository.getNoteInDb(uuid)
    }

}
