package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.enums.RootSubNodeGroup
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class BlockRepositoryMoveBlockOpBuilder(
    private val group: RootSubNodeGroup?,
    private val from: String,
    private val to: String,
    private val before: String?,
    private val after: String?,
    private val disableSort: Boolean
) : Function<Pair<BlockDTO, BlockDTO>, ObservableSource<out OpListResult<Unit>>> {
    override fun apply(blocks: Pair<BlockDTO, BlockDTO>): ObservableSource<out OpListResult<Unit>> {
        val (block, target) = blocks
        // A workspace can only be moved into a named root group, so a missing group stops the move
        // with a localized error.
        if (block.type == BlockType.WorkSpace && group == null) {
            throw RuntimeException(getApplicationContext().getString(R.string.blockrepository_kt_str_11))
        }
        // An anchor is placed after when before is null or empty. With before = "b1" the block
        // lands before b1, and with before = null and after = "a1" it lands after a1.
        return BlockSubmit.moveBlock(
            from,
            to,
            before == null || before.isEmpty(),
            before?.takeIf { it.isNotEmpty() } ?: after,
            group,
            disableSort = disableSort,
        )
            .toOpListResult()
    }
}
