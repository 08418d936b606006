package com.next.space.cflow.table.repo

import com.next.space.block.request.SaveDTO
import com.next.space.cflow.block.BlockRepository

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Queues the save built by TableRepositoryBoardGroupSaveBuilder, passing true to
 * BlockRepository.addTaskQueue.
 */
internal object TableRepositoryBoardGroupSaveQueuer : Function<SaveDTO, ObservableSource<out Boolean>> {
    override fun apply(it: SaveDTO): ObservableSource<out Boolean> {
        return BlockRepository.addTaskQueue(it, true)
    }
}
