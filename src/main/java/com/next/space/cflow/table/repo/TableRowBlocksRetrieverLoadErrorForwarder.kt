package com.next.space.cflow.table.repo

import io.reactivex.rxjava3.functions.Consumer

internal class TableRowBlocksRetrieverLoadErrorForwarder(private val cacheItem: TableRowBlocksRetriever.CacheItem) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        // Forwards the failure to waiters on loadComplete instead of leaving them pending.
        cacheItem.loadComplete.onError(it)
    }
}
