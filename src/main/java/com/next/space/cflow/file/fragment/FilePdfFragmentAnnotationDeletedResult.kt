package com.next.space.cflow.file.fragment

import com.example.pdflibrary.edit.dealinterface.AnnotationActionInterface
import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Consumer

internal class FilePdfFragmentAnnotationDeletedResult(private val callback: AnnotationActionInterface?) : Consumer<TransactionResult<Unit>> {
    override fun accept(it: TransactionResult<Unit>) {
        if (it.retBoolean) {
            callback?.createUpdateDeleteCallBack(2)
        } else {
            callback?.createUpdateDeleteCallBack(-1)
        }
    }
}
