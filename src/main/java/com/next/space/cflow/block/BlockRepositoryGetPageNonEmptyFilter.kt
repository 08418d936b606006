package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Predicate

/**
 * Filter that drops empty lists, so later steps always receive at least one block.
 */
object BlockRepositoryGetPageNonEmptyFilter : Predicate<List<BlockDTO>> {
    override fun test(t: List<BlockDTO>): Boolean {
        return t.isNotEmpty()
    }
}
