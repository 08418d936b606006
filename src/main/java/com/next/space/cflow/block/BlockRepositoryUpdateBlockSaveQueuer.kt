package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.request.SaveDTO
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

object BlockRepositoryUpdateBlockSaveQueuer : Function<Pair<BlockDTO, SaveDTO>, ObservableSource<out Boolean>> {
    override fun apply(pair: Pair<BlockDTO, SaveDTO>): ObservableSource<out Boolean> {
        // Queues the save with the flag set to true; the block half of the pair is not used here.
        return BlockRepository.addTaskQueue(pair.second, true)
    }
}
