package com.next.space.cflow.editor.ui.operation

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.ReferenceObject
import com.next.space.cflow.block.sdk.CommonlyBlockBuilder
import com.next.space.cflow.editor.ui.activity.helper.transitionToSyncContainer

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * 内部函数：将 Block 转换为同步块
 */
 internal class BlockPasteOperationSyncContainerCreator (
    private val block: BlockDTO,
    private val prevTextBefore: CharSequence?
) : Function<BlockDTO, ObservableSource<out Unit>> {
    
    /**
     * Turns the pasted block into a sync container, then places a reference to it next to
     * prevBlock.
     */
    override fun apply(prevBlock: BlockDTO): ObservableSource<out Unit> {
        return listOf(block).transitionToSyncContainer { syncId ->
            val syncReference = CommonlyBlockBuilder().apply {
                // A null parent id of prevBlock becomes an empty string here.
                parentId = prevBlock.parentId ?: ""
                type = BlockType.SYNC_REFERENCE
                data = BlockDataDTO().apply {
                    ref = ReferenceObject().apply {
                        uuid = syncId
                    }
                }
            }.build()
            // Only the operations of the result are returned, so the container transition can
            // include them.
            BlockPasteOperation.createOrReuseEmpty(syncReference, prevBlock, prevTextBefore)
                .map { it.operations }
        }
    }
}
