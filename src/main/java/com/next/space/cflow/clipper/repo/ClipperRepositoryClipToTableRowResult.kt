/*
 * Keeps the incoming operations but swaps the result value for the row given at construction,
 * whatever block those operations produced.
 */
package com.next.space.cflow.clipper.repo

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.OpListResult

import io.reactivex.rxjava3.functions.Function

internal class ClipperRepositoryClipToTableRowResult(private val row: BlockDTO) :
    Function<OpListResult<BlockDTO>, OpListResult<BlockDTO>> {
    override fun apply(it: OpListResult<BlockDTO>): OpListResult<BlockDTO> {
        return OpListResult(it.operations, row)
    }
}
