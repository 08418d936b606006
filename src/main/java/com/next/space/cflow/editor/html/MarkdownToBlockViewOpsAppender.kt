/*
 * Adapts a finished operation list into the pair that the insertion streams emit. It appends the
 * SET and LISTAFTER operations for each collection view after the existing operations, then pairs
 * the result with the converted block list given at construction.
 */
package com.next.space.cflow.editor.html

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.cflow.block.model.OpListResult
import io.reactivex.rxjava3.functions.Function

internal class MarkdownToBlockViewOpsAppender(
    private val collectionViews: Map<String, CollectionViewDTO>,
    private val list: List<BlockDTO>
) : Function<OpListResult<BlockDTO>, Pair<OpListResult<BlockDTO>, List<BlockDTO>>> {

    override fun apply(opList: OpListResult<BlockDTO>): Pair<OpListResult<BlockDTO>, List<BlockDTO>> {
        val withViews = opList.copy(operations = opList.operations + MarkdownToBlock.collectionViews(collectionViews))
        return Pair(withViews, list)
    }
}
