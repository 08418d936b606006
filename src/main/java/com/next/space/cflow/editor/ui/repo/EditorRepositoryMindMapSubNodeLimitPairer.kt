package com.next.space.cflow.editor.ui.repo

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.loadSubNodeLimit
import io.reactivex.rxjava3.functions.BiFunction

/**
 * Zip combiner that stamps the captured sub-node limit onto the block before pairing it with its
 * list.
 */
internal class EditorRepositoryMindMapSubNodeLimitPairer(
    private val limit: Long
) : BiFunction<BlockDTO, List<BlockDTO>, Pair<BlockDTO, List<BlockDTO>>> {

    override fun apply(t1: BlockDTO, t2: List<BlockDTO>): Pair<BlockDTO, List<BlockDTO>> {
        // Mutates t1 in place; the pair holds the same instance, not a copy.
        t1.loadSubNodeLimit = limit
        return Pair<BlockDTO, List<BlockDTO>>(t1, t2)
    }

}
