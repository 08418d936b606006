package com.next.space.cflow.file

import android.os.Environment
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.pdflibrary.edit.PdfEditColor
import com.example.pdflibrary.edit.PdfEditGraph
import com.example.pdflibrary.edit.module.EditGraphData
import com.google.gson.JsonObject
import com.next.space.cflow.SignedInStart
import com.next.space.cflow.SignedInStart.click
import com.next.space.cflow.SignedInStart.settle
import com.next.space.cflow.SignedInStart.type
import com.next.space.cflow.arch.dialog.InputDialog
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.bean.InsertBlockType
import com.next.space.cflow.file.fragment.FilePdfFragment
import com.next.space.cflow.ui.NoteActivity
import com.next.space.cflow.user.Screens
import com.zenrorel.fileprovider.FileProvider7
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.encryption.AccessPermission
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import server.Store
import server.str
import server.strings
import java.io.File
import com.next.space.cflow.resources.R as Res

/**
 * PDF files on a page, from the start: a file block holding a PDF, uploaded and opened from the
 * editor in the app's PDF viewer, its pages laid out from the document; a shape drawn on a page
 * is kept with the file on the server and shown again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PdfJobsTest {
    private val files = FileJobsTest()

    /**
     * A PDF on the phone's storage, made with PDFBox: a letter page, then a landscape half-letter one, with
     * the outline "Intro" (page 1) and "Appendix" (page 2); locked with [password] when given.
     */
    private fun pdf(name: String, password: String? = null): File {
        val file = File(Environment.getExternalStorageDirectory(), "Download/$name").apply { parentFile!!.mkdirs() }
        PDDocument().use { doc ->
            val pages = listOf(PDPage(PDRectangle.LETTER), PDPage(PDRectangle(612f, 396f)))
            pages.forEach { doc.addPage(it) }
            doc.documentCatalog.documentOutline = PDDocumentOutline().apply {
                listOf("Intro", "Appendix").forEachIndexed { i, title -> addLast(PDOutlineItem().apply { this.title = title; setDestination(pages[i]) }) }
            }
            password?.let { doc.protect(StandardProtectionPolicy("owner", it, AccessPermission()).apply { encryptionKeyLength = 128 }) }
            doc.save(file)
        }
        return file
    }

    /**
     * Signs in ([phone]), makes a file block from the "/" menu on the first page, picks [pdf] for it
     * in the system's document picker, waits for the upload, then taps the block as the user does;
     * gives the note, the file block's id and the PDF screen that opened.
     */
    internal fun openPdf(phone: String, pdf: File): Triple<NoteActivity, String, FilePdfFragment> {
        val (note, pageId, editor) = files.openPageWithABlock(phone)
        files.slashPick(editor, files.field(editor, "Notes")!!, InsertBlockType.InsertFile.blockItem.name)
        files.chooseFromFolder(note)
        files.answerPicker(note, FileProvider7.getUriForFile(RuntimeEnvironment.getApplication(), pdf))
        check(settle(10000) { files.fileBlocks(pageId).any { it.getAsJsonObject("data")?.str("ossName") != null } }) { "the PDF was not uploaded" }
        val blockId = files.fileBlocks(pageId).single().str("uuid")!!
        // the phone has room for the download that the PDF screen starts
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 100000, 100000, 100000)
        click(files.fileRow(editor))
        return Triple(note, blockId, Screens.fragment(note, FilePdfFragment::class.java))
    }

    /**
     * A locked PDF asks for its password: a wrong one is refused in the dialog, the right one opens
     * it; the viewer lays out its two pages at their own sizes, its contents list the outline and turn
     * to an entry's page, and the remembered password is on the server's block once the app is left.
     */
    @Test
    fun aLockedPdfOpensWithItsPasswordAndLaysOutItsPages() {
        val (note, blockId, viewer) = openPdf("13800002711", pdf("plan.pdf", password = "s3cret"))
        check(settle(10000) { ShadowDialog.getLatestDialog() is InputDialog }) { "no password was asked: ${Screens.texts(note)}" }
        val ask = ShadowDialog.getLatestDialog() as InputDialog
        SignedInStart.show(note)
        type(ask.binding.inputEt, "secret")
        click(ask.binding.rightBtn)
        settle(3000) { ask.binding.statusText.text.toString() == note.getString(Res.string.password_incorrect) }
        assertEquals(note.getString(Res.string.password_incorrect), ask.binding.statusText.text.toString())
        assertTrue(ask.isShowing)

        type(ask.binding.inputEt, "s3cret")
        click(ask.binding.rightBtn)
        val view = viewer.binding.documentReaderView
        check(settle(15000) { viewer.loadComplete }) { "the PDF was not laid out: ${Screens.texts(note)}" }
        assertTrue(!ask.isShowing)
        assertEquals(2, view.pageCount)
        // sizes in points, as the document gives them; each page fitted to the view's width
        assertEquals(listOf(612 to 792, 612 to 396), (0..1).map { view.getOriginalPageSize(it)!!.let { s -> s.width to s.height } })
        val shown = (0..1).map { view.getPageSize(it) }
        println("the viewer shows ${view.width}x${view.height}: pages $shown")
        assertEquals(listOf(view.width.toFloat(), view.width.toFloat()), shown.map { it.width })
        assertEquals(792f / 612f, shown[0].height / shown[0].width, 0.01f)
        assertEquals(396f / 612f, shown[1].height / shown[1].width, 0.01f)

        // the contents: its outline tab lists the document's outline; an entry turns to its page
        click(viewer.binding.bottomContent)
        SignedInStart.tap(note, note.getString(Res.string.pdfdialogfragment_kt_str_1))
        check(settle(5000) { Screens.texts(note).map { it.trim() }.containsAll(listOf("Intro", "Appendix")) }) { "the contents show ${Screens.texts(note)}" }
        Screens.printScreen(note)
        val entry = Screens.roots(note).firstNotNullOf { root -> SignedInStart.find(root, TextView::class.java) { it.text.trim() == "Appendix" } }
        click(generateSequence<View>(entry) { it.parent as? View }.first { it.isClickable })
        check(settle(5000) { view.currentPage == 1 }) { "the viewer is on page ${view.currentPage}" }
        assertTrue(Screens.texts(note).none { it.trim() == "Appendix" })

        // leaving the app (the activity stops) keeps the password (remembered) with the block
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(note); callActivityOnStop(note) }
        check(settle(5000) { synchronized(Store) { Store.get("block", blockId)!!.deepCopy() }.getAsJsonObject("data")?.getAsJsonObject("format")?.getAsJsonObject("pdfFormat")?.str("password") != null }) {
            "the server's block: ${synchronized(Store) { Store.get("block", blockId) }}"
        }
        assertEquals("s3cret", synchronized(Store) { Store.get("block", blockId)!!.getAsJsonObject("data").getAsJsonObject("format").getAsJsonObject("pdfFormat").str("password") })
    }

    /** The popup that the PDF toolbar shows now. */
    private fun popup(): View = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing }?.contentView ?: throw AssertionError("no popup is shown")

    /** A finger pressed at ([x1], [y1]) on [view], moved and lifted at ([x2], [y2]). */
    private fun drag(view: View, x1: Float, y1: Float, x2: Float, y2: Float) {
        val t = android.os.SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to (x1 to y1), MotionEvent.ACTION_MOVE to ((x1 + x2) / 2 to (y1 + y2) / 2), MotionEvent.ACTION_UP to (x2 to y2))
            .forEachIndexed { i, (action, p) -> MotionEvent.obtain(t, t + 50L * i, action, p.first, p.second, 0).also { view.dispatchTouchEvent(it); it.recycle() } }
        settle(300)
    }

    /** The annotation blocks under the file block on the server. */
    private fun annotations(blockId: String): List<JsonObject> = synchronized(Store) {
        Store.get("block", blockId)!!.get("subNodes").strings().mapNotNull { Store.get("block", it) }.filter { it.get("type").asInt == 34 }.map { it.deepCopy() }
    }

    /**
     * On a tablet, whose PDF screen has the edit button: a rectangle drawn in green with the
     * toolbar's shape tool. A tap too small for a shape saves nothing; the drag is saved as an
     * annotation block of the file block (page, rectangle in page points, shape, colour, and the
     * snapshot of the area uploaded), shown on the pages, and shown again when the PDF is opened again.
     */
    @Test
    @Config(qualifiers = "w1024dp-h768dp")
    fun aShapeDrawnOnAPageIsKeptWithTheFileAndShownAgain() {
        val (note, blockId, viewer) = openPdf("13800002712", pdf("map.pdf"))
        val view = viewer.binding.documentReaderView
        check(settle(15000) { viewer.loadComplete }) { "the PDF was not laid out: ${Screens.texts(note)} ${viewer.pdfLocalFilePath} ${viewer.pdfDoc} ${view.width}x${view.height} ${view.isRecycled}" }
        val screen = viewer.requireActivity()
        SignedInStart.show(screen)
        click(Screens.view(screen, R.id.iv_edit))
        Screens.printScreen(screen)
        click(Screens.view(screen, R.id.tv_confirm))
        val bar = viewer.binding.pdfEdit
        click(bar.findViewById(R.id.iv_select_color))
        val colours = SignedInStart.find(popup(), RecyclerView::class.java)!!
        click((0 until colours.childCount).map { colours.getChildAt(it) }.first { PdfEditColor.GREEN.colorName in SignedInStart.texts(it) })
        click(bar.findViewById(R.id.iv_graph_paint))
        click(popup().findViewById(R.id.ll_rect))

        // the harmless mistake: a tap is too small for a shape; nothing is saved
        drag(view, 200f, 150f, 203f, 152f)
        settle(2000)
        assertEquals(emptyList<JsonObject>(), annotations(blockId))
        assertTrue(view.pdfViewForeground.sortData.isEmpty())

        // the drag over the first page, fitted to the view's width: 612 points across
        val scale = view.getPageSize(0).width / 612f
        val (x1, y1, x2, y2) = listOf(view.width * 0.2f, view.height * 0.1f, view.width * 0.6f, view.height * 0.5f)
        println("the viewer shows ${view.width}x${view.height} at (${view.currentXOffset}, ${view.currentYOffset}); ${scale}px a point")
        drag(view, x1, y1, x2, y2)
        check(settle(10000) { annotations(blockId).isNotEmpty() }) { "no annotation was saved: mode ${view.editMode}, files ${synchronized(Store) { Store.table("file").keys }}, cache ${viewer.requireContext().cacheDir.list()?.toList()}, layer ${view.pdfViewForeground.sortData}" }
        val saved = annotations(blockId).single()
        println("the server's annotation block: $saved")
        val annotation = saved.getAsJsonObject("data").getAsJsonObject("pdfAnnotation")
        assertEquals(1, annotation.get("pageNumber").asInt)
        assertEquals("rectangle", annotation.str("type"))
        assertEquals(PdfEditColor.GREEN.stringColor, annotation.str("color"))
        val rect = annotation.getAsJsonObject("pdfRects").getAsJsonArray("1").single().asJsonObject
        val expected = listOf((x1 - view.currentXOffset) / scale, 792 - (y1 - view.currentYOffset) / scale, (x2 - view.currentXOffset) / scale, 792 - (y2 - view.currentYOffset) / scale)
        listOf("x", "y", "xMax", "yMax").forEachIndexed { i, key -> assertEquals(key, expected[i], rect.get(key).asFloat, 1f) }
        assertTrue(annotation.toString(), synchronized(Store) { Store.get("file", annotation.str("ossName") ?: "") } != null)
        fun shown(pdf: FilePdfFragment) = pdf.binding.documentReaderView.pdfViewForeground.sortData.map { it as EditGraphData }
            .map { listOf(it.key, it.page, it.editGraph, it.color) + it.rectFDataList.flatMap { r -> listOf(r.left, r.top, r.right, r.bottom) } }
        val drawn = listOf(listOf(saved.str("uuid"), 1, PdfEditGraph.Rectangle, PdfEditColor.GREEN) + listOf("x", "y", "xMax", "yMax").map { rect.get(it).asFloat })
        assertEquals(drawn, shown(viewer))

        // the PDF closed and opened again from its block shows the annotation
        click(Screens.view(screen, R.id.btnBack))
        click(files.fileRow(Screens.fragment(note, com.next.space.cflow.editor.ui.fragment.NoteFragment::class.java)))
        val again = Screens.fragment(note, FilePdfFragment::class.java)
        check(settle(15000) { again.loadComplete && shown(again).isNotEmpty() }) { "the annotation is not shown again" }
        assertTrue(again !== viewer)
        assertEquals(drawn, shown(again))
    }
}
