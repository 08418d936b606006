package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.Backlinks
import io.objectbox.Box
import io.reactivex.rxjava3.functions.BiFunction

/**
 * Pairs the fetched backlinks with the box so the next step can use both.
 */
internal object BlockRepositoryBacklinkTreeBoxPairer : BiFunction<Backlinks, Box<BlockDTO>, Pair<Backlinks, Box<BlockDTO>>> {
    override fun apply(t1: Backlinks, t2: Box<BlockDTO>): Pair<Backlinks, Box<BlockDTO>> {
        return Pair(t1, t2)
    }
}
