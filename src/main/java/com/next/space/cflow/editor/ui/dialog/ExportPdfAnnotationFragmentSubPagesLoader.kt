package com.next.space.cflow.editor.ui.dialog

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Loads the child blocks of the given block from the local database, with an empty id when uuid is
 * null.
 */
internal object ExportPdfAnnotationFragmentSubPagesLoader: Function<BlockDTO, ObservableSource<out List<BlockDTO>>> {
    override fun apply(it: BlockDTO) = BlockRepository.getSubNodesInDb(it.uuid ?: "")
}
