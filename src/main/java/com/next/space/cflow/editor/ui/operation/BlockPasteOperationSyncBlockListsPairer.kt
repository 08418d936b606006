package com.next.space.cflow.editor.ui.operation

import com.next.space.block.model.BlockDTO

import io.reactivex.rxjava3.functions.BiFunction

/**
 * 粘贴为同步块配对函数
 * 将 blocks 和 syncBlocks 两个列表组合为 Pair
 */
internal  object BlockPasteOperationSyncBlockListsPairer : BiFunction<List<BlockDTO>, List<BlockDTO>, Pair<List<BlockDTO>, List<BlockDTO>>> {
    
    /**
     * Pairs the two lists unchanged so the next step can read them together.
     */
    override fun apply(blocks: List<BlockDTO>, syncBlocks: List<BlockDTO>): Pair<List<BlockDTO>, List<BlockDTO>> {
        return blocks to syncBlocks
    }
}
