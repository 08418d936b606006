/*
 * Keeps the incoming operations but replaces the result value with the parent block given at
 * construction, so later steps receive that parent.
 */
package com.next.space.cflow.clipper.repo

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.OpListResult

import io.reactivex.rxjava3.functions.Function

internal class ClipperRepositoryClipToPageParentResult(private val parent: BlockDTO) :
    Function<OpListResult<BlockDTO>, OpListResult<BlockDTO>> {
    override fun apply(it: OpListResult<BlockDTO>): OpListResult<BlockDTO> {
        return OpListResult(it.operations, parent)
    }
}
