package com.next.space.cflow.table.repo

import com.next.space.block.request.SaveDTO
import com.next.space.cflow.block.BlockRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object TableRepositoryViewsSortSaveQueuer :
    Function<SaveDTO, ObservableSource<out Boolean>> {

    /**
     * Queues the prepared save through the shared task queue with the same flag the other closures
     * in this package use.
     */
    override fun apply(it: SaveDTO): ObservableSource<out Boolean> {
        return BlockRepository.addTaskQueue(it, true)
    }

}
