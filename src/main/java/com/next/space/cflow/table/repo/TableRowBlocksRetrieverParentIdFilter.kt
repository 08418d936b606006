package com.next.space.cflow.table.repo

/**
 * Predicate that keeps only ids the given SubitemsInfo reports as parents.
 */
internal class TableRowBlocksRetrieverParentIdFilter(private val info: TableRowBlocksRetriever.SubitemsInfo) : Function1<String, Boolean> {
    override fun invoke(it: String): Boolean = info.isParent(it)
}
