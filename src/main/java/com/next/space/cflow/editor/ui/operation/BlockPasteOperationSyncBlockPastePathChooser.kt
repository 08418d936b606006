package com.next.space.cflow.editor.ui.operation

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.isSyncBlock

import io.reactivex.rxjava3.functions.Function

/**
 * 粘贴为同步块的处理函数
 * 处理配对结果的逻辑
 */
internal class BlockPasteOperationSyncBlockPastePathChooser (
    private val block: BlockDTO,
    private val prevId: String,
    private val prevTextBefore: CharSequence?
) : Function<Pair<List<BlockDTO>, List<BlockDTO>>, Unit> {
    
    /**
     * Chooses one of three paste paths: copy the pasted block, copy a sync block already in
     * blocks, or wrap the block in a new sync container.
     */
    override fun apply(pair: Pair<List<BlockDTO>, List<BlockDTO>>) {
        val (blocks, syncBlocks) = pair
        
        // A sync block with no sync blocks in syncBlocks is copied as is; an empty syncBlocks list
        // also passes this check.
        if (block.type?.isSyncBlock == true && syncBlocks.all { it.type?.isSyncBlock != true }) {
            // 当前块是同步块，且 syncBlocks 中不包含同步块，复制一个同样的块
            BlockPasteOperation.pasteAsCopyBlock(listOf(block), prevId)
        } else {
            // Only the first sync block in syncBlocks is checked, and only whether one exists.
            val srcSyncBlock = syncBlocks.firstOrNull { it.type?.isSyncBlock == true }
            if (srcSyncBlock == null) {
                // syncBlocks 中没有同步块，在 blocks 中查找
                val srcBlock = blocks.firstOrNull { it.type?.isSyncBlock == true }
                // The first sync block found in blocks wins; later ones are ignored.
                if (srcBlock != null) {
                    // blocks 中已有同步块，复制它
                    BlockPasteOperation.pasteAsCopyBlock(listOf(srcBlock), prevId)
                } else {
                    // 创建新的同步块容器
                    BlockPasteOperation.pasteAsSyncBlockInternal(block, prevId, prevTextBefore)
                }
            } else {
                // syncBlocks 中有同步块，复制当前块
                BlockPasteOperation.pasteAsCopyBlock(listOf(block), prevId)
            }
        }
    }
}
