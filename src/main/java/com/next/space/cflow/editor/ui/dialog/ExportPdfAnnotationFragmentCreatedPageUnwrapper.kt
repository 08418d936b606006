package com.next.space.cflow.editor.ui.dialog

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Function

/**
 * Unwraps the created block from its transaction result.
 */
internal object ExportPdfAnnotationFragmentCreatedPageUnwrapper: Function<TransactionResult<BlockDTO>, BlockDTO> {
    override fun apply(it: TransactionResult<BlockDTO>) = it.t
}
