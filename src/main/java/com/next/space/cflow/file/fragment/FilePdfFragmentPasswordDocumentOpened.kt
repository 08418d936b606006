package com.next.space.cflow.file.fragment

import com.itextpdf.kernel.pdf.PdfDocument
import com.next.space.cflow.arch.dialog.InputDialog
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.BehaviorSubject

internal class FilePdfFragmentPasswordDocumentOpened<T>(
    private val dialog: InputDialog,
    private val docResult: BehaviorSubject<PdfDocument>,
) : Consumer<PdfDocument> {
    override fun accept(pdfDocument: PdfDocument) {
        // The dialog closes before the document is emitted, and completing the subject means later
        // values are never delivered.
        dialog.dismiss()
        docResult.onNext(pdfDocument)
        docResult.onComplete()
    }
}
