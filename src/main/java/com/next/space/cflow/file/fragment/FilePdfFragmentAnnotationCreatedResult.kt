package com.next.space.cflow.file.fragment

import com.example.pdflibrary.edit.dealinterface.AnnotationActionInterface
import com.example.pdflibrary.edit.module.EditPdfData
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Consumer

internal class FilePdfFragmentAnnotationCreatedResult(private val pdfData: EditPdfData, private val callback: AnnotationActionInterface?) :
    Consumer<TransactionResult<BlockDTO>> {
    override fun accept(it: TransactionResult<BlockDTO>) {
        // Success needs the returned block's uuid, its annotation and that annotation's page
        // number all present; anything missing counts as failure. Throws if the result carries no
        // block.
        if (it.t!!.data?.pdfAnnotation != null && it.t!!.uuid != null && it.t!!.data!!.pdfAnnotation!!.pageNumber != null) { // 成功
            // Stores the server uuid as the key, so later updates and deletes can find this
            // annotation.
            pdfData.key = it.t!!.uuid
            // Code 0 reports a create, 2 a delete and -1 a failure.
            callback?.createUpdateDeleteCallBack(0)
        } else { // 失败
            callback?.createUpdateDeleteCallBack(-1)
        }
    }
}
