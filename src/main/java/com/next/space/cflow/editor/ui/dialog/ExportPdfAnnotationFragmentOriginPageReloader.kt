package com.next.space.cflow.editor.ui.dialog

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Ignores the transaction result and reloads the note from the local database; a null pageId is
 * looked up as an empty id.
 */
internal class ExportPdfAnnotationFragmentOriginPageReloader(val pageId: String?) : Function<TransactionResult<BlockDTO>, ObservableSource<out BlockDTO>> {
    override fun apply(it: TransactionResult<BlockDTO>): ObservableSource<out BlockDTO> = BlockRepository.getNoteInDb(pageId ?: "")
}
