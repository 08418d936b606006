package com.next.space.cflow.file

import android.os.Environment
import com.next.space.cflow.PageScreens
import com.next.space.cflow.R
import com.next.space.cflow.SignedInStart
import com.next.space.cflow.SignedInStart.click
import com.next.space.cflow.SignedInStart.settle
import com.next.space.cflow.cloud.ui.dialog.ExportFileFragment
import com.next.space.cflow.user.Screens
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.text.PDFTextStripper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.Store
import server.str
import java.io.File
import com.next.space.cflow.resources.R as Res

/** Pages exported as files: the page menu's export (ExportFileFragment), the server's export task, the download of the file it names. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ExportJobsTest {
    /**
     * A page exported as a PDF from its menu (PDF is the format the export screen starts with): the
     * server writes the page's title and texts to a PDF, the app polls the task, downloads the file
     * the result names to the app's folder in the phone's Download folder and says where it saved it.
     */
    @Test
    fun aPageIsExportedAsAPdfAndDownloaded() {
        SignedInStart.server()
        PageScreens.userWithPages("13800002931", "Trip plan" to null)
        val note = SignedInStart.signIn("13800002931")
        PageScreens.openFromDrawer(note, "Trip plan")
        PageScreens.pageMenu(note, note.getString(Res.string.export_page))
        val export = Screens.fragment(note, ExportFileFragment::class.java)
        Screens.printScreen(note)
        // the phone has room for the download (Robolectric's file systems report none)
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 100000, 100000, 100000)
        click(export.requireView().findViewById<com.next.space.cflow.arch.widget.TitleBar>(R.id.title_bar).rightButton)
        check(settle(20000) { Screens.fragments(note.supportFragmentManager).any { it is FileDownloadDialog } }) { "no download: the export did not finish" }
        Screens.printScreen(note)
        val ossName = synchronized(Store) { Store.table("task").values.single { it.str("eventName") == "export" }.getAsJsonObject("result").str("ossName")!! }
        settle(10000) { Screens.fragments(note.supportFragmentManager).none { it is FileDownloadDialog } }
        Screens.printScreen(note)
        // the download dialog closes with the place the file was saved to; the file is the page's PDF
        val toast = Screens.toast().orEmpty()
        assertTrue(toast, toast.contains("Download/") && toast.contains(ossName))
        val saved = File(Environment.getExternalStorageDirectory(), "Download").walk().single { it.isFile && it.name.endsWith(".pdf") }
        val text = PDDocument.load(saved).use { PDFTextStripper().getText(it) }
        assertEquals(listOf("Trip plan", "text of Trip plan"), text.lines().filter { it.isNotBlank() }.map { it.trim() })
    }
}
