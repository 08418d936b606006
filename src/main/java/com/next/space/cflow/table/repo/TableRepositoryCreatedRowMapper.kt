package com.next.space.cflow.table.repo

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Function

internal class TableRepositoryCreatedRowMapper(private val rowBlock: BlockDTO) : Function<TransactionResult<Any?>, BlockDTO> {
    /**
     * Ignores the transaction result and passes the row block on to the caller.
     */
    override fun apply(it: TransactionResult<Any?>): BlockDTO {
        return rowBlock
    }

}
