/*
 * BiFunction used as the zipper that pairs a block with its child list, leaving both unchanged.
 */
package com.next.space.cflow.editor.ui.repo

import com.next.space.block.model.BlockDTO

import io.reactivex.rxjava3.functions.BiFunction

/**合并blockDTO和他下面的所有子block
 */
object ZipBlockWithChildren :
    BiFunction<BlockDTO, List<BlockDTO>, Pair<BlockDTO, List<BlockDTO>>> {
    override fun apply(
        block: BlockDTO,
        list: List<BlockDTO>
    ): Pair<BlockDTO, List<BlockDTO>> {
        return block to list
    }
}
