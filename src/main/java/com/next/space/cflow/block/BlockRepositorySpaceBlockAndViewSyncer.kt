package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Runs block sync and view sync for one space on the sync scheduler and merges their results.
 */
object BlockRepositorySpaceBlockAndViewSyncer : Function<BlockDTO, ObservableSource<out Boolean>> {
    override fun apply(space: BlockDTO): ObservableSource<out Boolean> {
        // A block sync error ends this stream quietly without logging here; failed pages are
        // logged inside the function.
        val blockSync = BlockRepository.getBox()
            .subscribeOn(BlockRepository.syncScheduler)
            .observeOn(BlockRepository.syncScheduler)
            .map(SyncAllBlocksFunction(space))
            .onErrorComplete()

        val viewSync = BlockRepository.getBox()
            .subscribeOn(BlockRepository.syncScheduler)
            .observeOn(BlockRepository.syncScheduler)
            .map(SyncAllViewsFunction(space))
            .doOnError(SyncViewsErrorLogger)
            .onErrorComplete()

        // Either stream may fail without stopping the other; a failed one just emits nothing.
        return blockSync.mergeWith(viewSync)
    }
}
