package com.next.space.cflow.editor.ui.dialog

import com.example.pdflibrary.edit.module.EditPdfData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Flattens the exported annotation list into one emission per item, so downstream steps handle
 * each EditPdfData separately; an empty list completes with no items.
 */
internal object ExportPdfAnnotationFragmentAnnotationFlattener: Function<List<EditPdfData>, ObservableSource<out EditPdfData>> {
    override fun apply(it: List<EditPdfData>): ObservableSource<out EditPdfData> = Observable.fromIterable(it)

}
