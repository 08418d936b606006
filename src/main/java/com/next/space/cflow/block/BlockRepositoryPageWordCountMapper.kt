package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Function

/**
 * Both pair members equal the block count; for example, 3 blocks give (3, 3).
 */
object BlockRepositoryPageWordCountMapper : Function<List<BlockDTO>, Pair<Int, Int>> {
    override fun apply(blocks: List<BlockDTO>): Pair<Int, Int> {
        val wordCount = blocks.size
        val index = blocks.size
        return wordCount to index
    }
}
