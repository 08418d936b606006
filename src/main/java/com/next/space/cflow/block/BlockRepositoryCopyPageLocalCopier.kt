package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Copies fromList locally under parentId, placed after the given block id, and can tag titles as
 * copies.
 */
internal class BlockRepositoryCopyPageLocalCopier(
    private val fromList: List<BlockDTO>, private val after: String?,
    private val parentId: String?,
    private val addTitleCopyTag: Boolean,
) : Function<Unit, ObservableSource<out OpUtils.LocalCopyResult>> {

    override fun apply(it: Unit): ObservableSource<out OpUtils.LocalCopyResult> {
        return OpUtils.copyBlocks(
            fromList, after, parentIdOrNull = parentId,
            addTitleCopyTag = addTitleCopyTag
        )
    }
}
