package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.request.SaveDTO
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Queues the save transaction and then emits the block it created.
 */
internal class BlockRepositoryCreateNoteSaveQueuer(private val async: Boolean) :
    Function<Pair<BlockDTO, SaveDTO>, ObservableSource<out BlockDTO>> {
    override fun apply(pair: Pair<BlockDTO, SaveDTO>): ObservableSource<out BlockDTO> {
        return BlockRepository.addTaskQueue(pair.second, true, async)
            .map {
                // Whatever the queue emits is replaced by the new block, so callers get the block
                // rather than the save result.
                pair.first
            }
    }
}
