package com.next.space.cflow.table.repo

import com.next.space.block.request.SaveDTO
import com.next.space.cflow.block.BlockRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object TableRepositoryPageSortSaveQueuer: Function<SaveDTO, ObservableSource<out Boolean>> {

    /**
     * Queues the page sort save with the same flag as TableRepositoryViewsSortSaveQueuer.
     */
    override fun apply(it: SaveDTO): ObservableSource<out Boolean> {
        return BlockRepository.addTaskQueue(it, true)
    }

}
