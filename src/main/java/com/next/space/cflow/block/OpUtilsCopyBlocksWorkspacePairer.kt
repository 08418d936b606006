package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO

import io.objectbox.Box
import io.reactivex.rxjava3.functions.BiFunction

/**
 * Pairs the box with the workspace block for the capacity lookup that follows.
 */
internal object OpUtilsCopyBlocksWorkspacePairer : BiFunction<Box<BlockDTO>, BlockDTO, Pair<Box<BlockDTO>, BlockDTO>> {
    override fun apply(
        box: Box<BlockDTO>,
        block: BlockDTO
    ): Pair<Box<BlockDTO>, BlockDTO> {
        return Pair(box, block)
    }
}
