package com.next.space.cflow.file

import com.next.space.cflow.SignedInStart
import com.next.space.cflow.SignedInStart.click
import com.next.space.cflow.SignedInStart.settle
import com.next.space.cflow.editor.R
import com.next.space.cflow.user.Screens
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The PDF screen's contents sheet, from the start, with the PDF opened as in [PdfJobsTest]. A class
 * of its own, so that it runs in its own process: with it first in PdfAnnotationJobsTest's JVM, that
 * class's next start hung in layouts without end on a machine of two cores.
 */
@RunWith(RobolectricTestRunner::class)
class PdfContentsSheetJobsTest {
    private val pdfs = PdfJobsTest()

    /**
     * On a tablet, the contents sheet (thumbnails, outline, annotations) that the system restores
     * (it lost the viewer's annotations and the callback that turns its pages) closes.
     */
    @Test
    @Config(qualifiers = "w1024dp-h768dp")
    fun theContentsSheetTheSystemRestoresCloses() {
        val (note, _, viewer) = pdfs.openPdf("13800002715", pdfs.pdf("atlas.pdf"))
        check(settle(15000) { viewer.loadComplete }) { "the PDF was not laid out: ${Screens.texts(note)}" }
        click(Screens.view(viewer.requireActivity(), R.id.iv_summary))
        val sheet = viewer.childFragmentManager.findFragmentByTag("pdf_dialog") as androidx.fragment.app.DialogFragment
        check(settle(5000) { SignedInStart.fragments(sheet.childFragmentManager).any { it is com.next.space.cflow.editor.ui.dialog.PdfAnnotationFragment && it.view != null } }) { "no annotations tab" }
        val again = SignedInStart.restored(sheet)
        assertTrue(again.dialog?.isShowing != true && !again.isAdded)
    }
}
