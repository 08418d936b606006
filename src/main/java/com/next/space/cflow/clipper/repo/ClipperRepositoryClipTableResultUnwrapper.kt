/*
 * Pulls the block out of a transaction result, so a chain that submitted a table emits the table
 * itself.
 */
package com.next.space.cflow.clipper.repo

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.TransactionResult

import io.reactivex.rxjava3.functions.Function

internal object ClipperRepositoryClipTableResultUnwrapper : Function<TransactionResult<BlockDTO>, BlockDTO> {

    override fun apply(it: TransactionResult<BlockDTO>): BlockDTO {
        return it.t;
    }
}
