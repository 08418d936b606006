package com.next.space.cflow.editor.ui.dialog

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.model.OpListResult
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Creates a new Page block under the given space block, with an empty parent id when the space has
 * no uuid.
 */
internal object ExportPdfAnnotationFragmentNewPageCreator: Function<BlockDTO, ObservableSource<out OpListResult<BlockDTO>>> {
    override fun apply(space: BlockDTO) = BlockRepository.createBlock(
        type = BlockType.Page,
        parentId = space.uuid ?: ""
    )
}
