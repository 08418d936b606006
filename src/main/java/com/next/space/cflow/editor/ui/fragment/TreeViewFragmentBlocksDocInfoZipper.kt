package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.BiFunction

/**
 * 合并Block数据
 */
internal object TreeViewFragmentBlocksDocInfoZipper :
    BiFunction<List<BlockDTO>, Pair<BlockDTO, List<BlockDTO>>, Pair<List<BlockDTO>, Pair<BlockDTO, List<BlockDTO>>>> {
    /**
     * Pairs the block list with the doc info so later steps get both in one emission.
     */
    override fun apply(
        blockList: List<BlockDTO>,
        docInfoPair: Pair<BlockDTO, List<BlockDTO>>
    ): Pair<List<BlockDTO>, Pair<BlockDTO, List<BlockDTO>>> {
        return blockList to docInfoPair
    }
}
