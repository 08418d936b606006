package com.next.space.cflow.file.fragment

import android.text.TextUtils
import com.example.pdflibrary.edit.dealinterface.AnnotationActionInterface
import com.example.pdflibrary.edit.module.EditGraphData
import com.example.pdflibrary.edit.module.EditPdfData
import com.next.space.cflow.user.provider.tracker.trackEvent
import io.reactivex.rxjava3.functions.Consumer

internal class FilePdfFragmentShapeImageAnnotationCreator(private val pdfData: EditPdfData, private val fragment: FilePdfFragment, private val callback: AnnotationActionInterface?) : Consumer<String> {
    /**
     * An empty name means the shape image was not produced, so no annotation is created.
     */
    override fun accept(it: String) {// 生成了图形后，创建annotation
        if (!TextUtils.isEmpty(it)) {
            (pdfData as EditGraphData).ossName = it
            fragment.createAnnotation(pdfData, callback)
            "highlight_shape".trackEvent("file_id" to fragment.pageId)
        } else {
            callback?.createUpdateDeleteCallBack(-1)
        }
    }
}
