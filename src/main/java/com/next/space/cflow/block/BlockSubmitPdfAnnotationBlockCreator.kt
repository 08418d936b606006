package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.PDFAnnotationDTO
import com.next.space.cflow.block.model.OpListResult

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class BlockSubmitPdfAnnotationBlockCreator(
    private val pdfAnnotationDTO: PDFAnnotationDTO
) : Function<BlockDTO, ObservableSource<out OpListResult<BlockDTO>>> {

    override fun apply(it: BlockDTO): ObservableSource<out OpListResult<BlockDTO>> {
        // When the block has no data, the annotation is silently dropped and the block op is still
        // created without it.
        it.data?.pdfAnnotation = pdfAnnotationDTO
        return BlockSubmit.createBlockOp(it)
    }
}
