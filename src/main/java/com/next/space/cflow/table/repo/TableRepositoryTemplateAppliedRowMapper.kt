package com.next.space.cflow.table.repo

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Function
import kotlin.Unit

/**
 * 应用模板行的函数
 */
internal class TableRepositoryTemplateAppliedRowMapper(
    private val rowBlock: BlockDTO,
) : Function<TransactionResult<Unit>, BlockDTO> {
    /**
     * Discards the transaction result and passes the row block on down the chain.
     */
    override fun apply(it: TransactionResult<Unit>): BlockDTO {
        return rowBlock
    }
}
