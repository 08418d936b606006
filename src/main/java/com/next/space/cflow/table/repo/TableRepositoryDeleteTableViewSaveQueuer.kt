package com.next.space.cflow.table.repo

import com.next.space.block.request.SaveDTO
import com.next.space.cflow.block.BlockRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Queues a prepared save; a null input throws.
 */
internal object TableRepositoryDeleteTableViewSaveQueuer : Function<SaveDTO?, ObservableSource<out Boolean>> {
    override fun apply(dto: SaveDTO?): ObservableSource<out Boolean> {
        return BlockRepository.addTaskQueue(dto!!, true)
    }
}
