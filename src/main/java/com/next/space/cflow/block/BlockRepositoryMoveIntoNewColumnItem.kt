package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.enums.RootSubNodeGroup
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Moves the block at from into the newly created column item, which serves both as the target id
 * and as newBlock.
 */
internal class BlockRepositoryMoveIntoNewColumnItem(
    private val from: String,
    private val group: RootSubNodeGroup?,
    private val disableSort: Boolean,
) : Function<TransactionResult<BlockDTO>, ObservableSource<out OpListResult<Unit>>> {
    override fun apply(newColumnItemResult: TransactionResult<BlockDTO>): ObservableSource<out OpListResult<Unit>> {
        // The true flag together with a null anchor sends the block to the edge that moveBlock
        // picks when it has no neighbour.
        return BlockSubmit.moveBlock(
            from,
            newColumnItemResult.t.uuid ?: "",
            true,
            null,
            group = group,
            toBlockMemory = newColumnItemResult.t,
            disableSort = disableSort,
        )
            .toOpListResult()
    }
}
