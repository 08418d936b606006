/*
 * Maps a list of operations to an OpListResult that carries those operations and the block from
 * result. Before that it sets the block's data to dataDTO in place, so the same object held by
 * result changes too.
 */
package com.next.space.cflow.table.ui.base

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.request.OperationDTO
import com.next.space.cflow.block.model.OpListResult

import io.reactivex.rxjava3.functions.Function

internal class CollectionViewHelperNewRowDataAttacher(
    private val result: OpListResult<BlockDTO>,
    private val dataDTO: BlockDataDTO,
) : Function<List<OperationDTO>, OpListResult<Any?>> {
    override fun apply(opList: List<OperationDTO>): OpListResult<Any?> {
        result.t.data = dataDTO
        return OpListResult(opList, result.t)
    }
}
