package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.zenrorel.objectbox.observable
import io.objectbox.Box
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

object BlockRepositoryNoteNavsStoreObserver :
    Function<Box<BlockDTO>, ObservableSource<out Class<*>>> {

    override fun apply(it: Box<BlockDTO>): ObservableSource<out Class<*>> {
        // This emits on a change to any entity class in the store, not only BlockDTO, so navs
        // reload after any write.
        return it.store.observable()
    }
}
