package com.next.space.cflow.editor.ui.operation

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.ReferenceType
import com.next.space.cflow.block.model.OpListResult
import com.next.space.cflow.block.sdk.CommonlyBlockBuilder
import com.next.space.cflow.block.sdk.createBlockCallable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Creates a file block that shows the pasted block in the given display mode, placed next to
 * prevBlock.
 */
internal class BlockPasteOperationFileBlockCreator(
    private val block: BlockDTO,
    private val referenceType: ReferenceType
) : Function<BlockDTO, ObservableSource<out OpListResult<BlockDTO>>> {
    override fun apply(prevBlock: BlockDTO): ObservableSource<out OpListResult<BlockDTO>> {
        return createBlockCallable {
            fillFileBlock(this, prevBlock, block, referenceType)
        }.flatMap { refBlock ->
            BlockPasteOperation.createOrReuseEmpty(
                refBlock,
                prevBlock,
                null
            )
        }
    }

    private fun fillFileBlock(
        builder: CommonlyBlockBuilder,
        prevBlock: BlockDTO,
        block: BlockDTO,
        referenceType: ReferenceType
    ) {
        builder.parentId = prevBlock.parentId;
        builder.type = BlockType.FILE;
        // The pasted block's own data object is reused when present, so the display and ossName
        // writes below change it too.
        val data = block.data ?: BlockDataDTO()
        data.display = (referenceType)
        // A PDF annotation keeps its file under pdfAnnotation, so its ossName is lifted to the top
        // level for the file block.
        if (block.type == BlockType.PDF_ANNOTATION) {
            val refData = block.data
            data.ossName = refData?.pdfAnnotation?.ossName;
        }
        builder.data = data
    }

}
