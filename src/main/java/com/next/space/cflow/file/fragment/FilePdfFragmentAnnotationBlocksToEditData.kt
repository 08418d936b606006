package com.next.space.cflow.file.fragment

import com.example.pdflibrary.edit.module.EditPdfData
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.next.space.cflow.file.utils.PdfDataConvertUtil
import io.reactivex.rxjava3.functions.Function

/**
 * Keeps only normal PDF annotation blocks; blocks whose annotation data is missing or not
 * convertible are dropped, so the output may be shorter.
 */
internal object FilePdfFragmentAnnotationBlocksToEditData : Function<List<BlockDTO>, List<EditPdfData>> {
    override fun apply(t: List<BlockDTO>): List<EditPdfData> {
        return t.asSequence()
            .filter { block -> block.status == BlockStatus.NORMAL && block.type === BlockType.PDF_ANNOTATION }
            .mapNotNull { block ->
                PdfDataConvertUtil.getEditDataByPdfAnnotation(
                    block.data?.pdfAnnotation,
                    block.uuid
                )
            }
            .toList()
    }
}
