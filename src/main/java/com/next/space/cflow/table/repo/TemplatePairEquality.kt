/*
 * Compares two table-and-templates pairs with equals on both parts, as suited to skipping repeated
 * emissions.
 */
package com.next.space.cflow.table.repo

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.BiPredicate

/**
 * Table block and template blocks pair equality
 */
internal object TemplatePairEquality : BiPredicate<Pair<BlockDTO, List<BlockDTO>>, Pair<BlockDTO, List<BlockDTO>>> {
    override fun test(t1: Pair<BlockDTO, List<BlockDTO>>, t2: Pair<BlockDTO, List<BlockDTO>>): Boolean {
        // List equality is element by element and depends on order, so reordered templates count
        // as different.
        return t1.first == t2.first && t1.second == t2.second
    }
}
