package com.next.space.cflow.editor.ui.operation

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.ReferenceObject
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.sdk.createBlockCallable

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * 粘贴为表格引用函数
 * 创建 REFERENCE_COLLECTION 类型的引用块
 */
internal class BlockPasteOperationRefTableCreator (
    private val block: BlockDTO,
    private val prevTextBefore: CharSequence?
) : Function<BlockDTO, ObservableSource<out OpListResult<BlockDTO>>> {
    
    /**
     * Creates a collection reference beside prevBlock that points at the source block by uuid.
     */
    override fun apply(prevBlock: BlockDTO): ObservableSource<out OpListResult<BlockDTO>> {
        return createBlockCallable {
            parentId = prevBlock.parentId
            type = BlockType.REFERENCE_COLLECTION
            data = BlockDataDTO().apply {
                ref = ReferenceObject().apply {
                    uuid = block.uuid
                }
                // Copies the source segments so the reference starts with the same segments; null
                // stays null.
                segments = block.data?.segments
            }
        }.flatMap { refBlock ->
            BlockPasteOperation.createOrReuseEmpty(refBlock, prevBlock, prevTextBefore)
        }
    }
}
