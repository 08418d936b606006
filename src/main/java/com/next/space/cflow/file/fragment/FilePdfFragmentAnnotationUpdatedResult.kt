package com.next.space.cflow.file.fragment

import com.example.pdflibrary.edit.dealinterface.AnnotationActionInterface
import com.next.space.cflow.block.model.TransactionResult
import io.reactivex.rxjava3.functions.Consumer
import kotlin.Unit

internal class FilePdfFragmentAnnotationUpdatedResult<T>(private val callback: AnnotationActionInterface?) :
    Consumer<TransactionResult<Unit>> {
    override fun accept(it: TransactionResult<Unit>) {
        // A successful transaction reports 1 and a failed one -1; a null callback is ignored.
        if (it.retBoolean) callback?.createUpdateDeleteCallBack(1)
        else callback?.createUpdateDeleteCallBack(-1)
    }
}
