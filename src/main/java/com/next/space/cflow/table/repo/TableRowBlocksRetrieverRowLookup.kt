package com.next.space.cflow.table.repo

import com.next.space.block.model.BlockDTO

import java.util.LinkedHashMap

/**
 * Looks up an id in the shared map; returns null both for an absent key and for a key stored with
 * a null value.
 */
internal class TableRowBlocksRetrieverRowLookup(private val map: Map<String, BlockDTO?>) : Function1<String, BlockDTO?> {
    override fun invoke(it: String): BlockDTO? = map[it]
}
