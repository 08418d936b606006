package com.next.space.cflow.file.fragment

import com.itextpdf.kernel.pdf.PdfDocument
import com.next.space.cflow.arch.utils.OptionalX
import io.reactivex.rxjava3.functions.Function

/**
 * Wraps the document so it can flow through an optional stream.
 */
internal object FilePdfFragmentOpenedDocumentWrapper : Function<PdfDocument, OptionalX<PdfDocument>> {
    override fun apply(t: PdfDocument): OptionalX<PdfDocument> {
        return OptionalX.Companion.of(t)
    }
}
