package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Emits only the first block; an empty list completes without emitting instead of signalling an
 * error.
 */
object BlockRepositoryGetPageFirstBlockEmitter : Function<List<BlockDTO>, ObservableSource<out BlockDTO>> {
    override fun apply(blocks: List<BlockDTO>): ObservableSource<out BlockDTO> {
        val firstOrNull = blocks.firstOrNull()
        return if (firstOrNull == null)
            Observable.empty()
        else Observable.just(firstOrNull)
    }
}
