package com.next.space.cflow.file.fragment

import com.itextpdf.kernel.pdf.PdfDocument
import com.github.barteksc.pdfviewer.PDFViewHook
import com.next.space.cflow.file.utils.PdfSearchSession
import kotlinx.coroutines.CoroutineScope

internal class FilePdfFragmentPdfViewRecycler(
    private val searchSession: PdfSearchSession<PdfDocument>,
    private val hook: PDFViewHook
) : suspend (CoroutineScope) -> Unit {
    /**
     * The viewer is recycled inside updateDocument, keeping teardown ordered with searches.
     * Failures are printed so closing can finish.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        searchSession.updateDocument {
            try {
                hook.recycleNow()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
