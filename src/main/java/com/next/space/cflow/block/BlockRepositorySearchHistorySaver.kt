package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.other.search.SearchHistoryPO
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

class BlockRepositorySearchHistorySaver(private val history: SearchHistoryPO) :
    Function<Box<BlockDTO>, SearchHistoryPO> {

    override fun apply(it: Box<BlockDTO>): SearchHistoryPO {
        it.store.boxFor(SearchHistoryPO::class.java).apply {
            // The time is stamped before put so the stored record carries it. The same mutated
            // instance is returned.
            history.searchTime = System.currentTimeMillis()
            put(history)
        }
        return history
    }

}
