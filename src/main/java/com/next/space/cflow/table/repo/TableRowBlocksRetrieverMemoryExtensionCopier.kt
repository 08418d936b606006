package com.next.space.cflow.table.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.cflow.arch.utils.getMemoryExtension
import com.next.space.cflow.arch.utils.refTableBlock
import com.next.space.cflow.arch.utils.setMemoryExtension

import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

internal class TableRowBlocksRetrieverMemoryExtensionCopier(
    private val currentBlock: BlockDTO,
    private val box: Box<BlockDTO>,
    private val currentView: CollectionViewDTO
) : Function<TableRowBlocksRetriever.RowBlocksResult, TableRowBlocksRetriever.RowBlocksResult> {

    override fun apply(it: TableRowBlocksRetriever.RowBlocksResult): TableRowBlocksRetriever.RowBlocksResult {
        // Rows that reference another table carry their extensions on that table's block, so both
        // sides resolve to the referenced block when there is one.
        val rowRefTableBlock = it.currentBlock.refTableBlock ?: it.currentBlock
        val currentRefTableBlock = currentBlock.refTableBlock ?: currentBlock
        val formulaExpr = rowRefTableBlock.getMemoryExtension<Any>("formula_expr")
        currentRefTableBlock.setMemoryExtension("formula_expr", formulaExpr as? Map<*, *>)
        // Only extensions whose key ends in _collection are carried over; other local extensions
        // stay on the row's block.
        rowRefTableBlock._localMemoryExtensions?.forEach { (key, value) ->
            if (key.endsWith("_collection")) {
                currentRefTableBlock.setMemoryExtension(key, value)
            }
        }
        // Throws if currentBlock has no schema, since the non-null assertion fails before filters
        // are computed.
        CollectionViewFilter.getViewFilters(box, currentBlock, currentBlock.data?.schema!!, currentView)
        // Each delivered result signals the trim subject, so a cache trim is scheduled after every
        // load.
        TableRowBlocksRetriever.delayTrimCacheTask.onNext(Unit)
        // The result is returned pointing at this closure's block, with the memory extensions just
        // copied onto it.
        return it.copy(currentBlock = currentBlock)
    }
}
