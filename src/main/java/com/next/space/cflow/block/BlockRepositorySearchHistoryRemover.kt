package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.other.search.SearchHistoryPO
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

internal object BlockRepositorySearchHistoryRemover : Function<Box<BlockDTO>, Boolean> {
    /**
     * Removes every search history record; the block box is used only to reach its store.
     */
    override fun apply(it: Box<BlockDTO>): Boolean {
        it.store.boxFor(SearchHistoryPO::class.java).removeAll()
        return true
    }
}
