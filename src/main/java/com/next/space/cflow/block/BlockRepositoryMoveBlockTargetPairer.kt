package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.BiFunction

/**
 * Pairs the moved block with its target so the next step receives both from a single emission.
 */
internal object BlockRepositoryMoveBlockTargetPairer : BiFunction<BlockDTO, BlockDTO, Pair<BlockDTO, BlockDTO>> {
    override fun apply(t1: BlockDTO, t2: BlockDTO): Pair<BlockDTO, BlockDTO> {
        return t1 to t2
    }
}
