package com.next.space.cflow.file

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.example.pdflibrary.edit.PdfEditColor
import com.example.pdflibrary.edit.PdfEditGraph
import com.example.pdflibrary.edit.module.EditGraphData
import com.google.gson.JsonObject
import com.next.space.cflow.SignedInStart
import com.next.space.cflow.SignedInStart.click
import com.next.space.cflow.SignedInStart.settle
import com.next.space.cflow.SignedInStart.type
import com.next.space.cflow.editor.R
import com.next.space.cflow.file.fragment.FilePdfFragment
import com.next.space.cflow.user.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.Store
import server.str
import server.strings

/**
 * PDF annotation, from the start: a shape drawn on a page of a PDF file block (opened as in
 * [PdfJobsTest]) is kept with the file on the server and shown again. A class of its own, so that
 * it runs in its own process, apart from the other PDF screens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PdfAnnotationJobsTest {
    private val pdfs = PdfJobsTest()
    private val files = FileJobsTest()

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
        val (note, blockId, viewer) = pdfs.openPdf("13800002712", pdfs.pdf("map.pdf"))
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
        // (the server may hold it before the app has taken the answer and drawn it)
        check(settle(10000) { shown(viewer) == drawn }) { "the saved shape is not shown: ${shown(viewer)}, saved $drawn" }

        // the PDF closed and opened again from its block shows the annotation
        click(Screens.view(screen, R.id.btnBack))
        click(files.fileRow(Screens.fragment(note, com.next.space.cflow.editor.ui.fragment.NoteFragment::class.java)))
        val again = Screens.fragment(note, FilePdfFragment::class.java)
        check(settle(15000) { again.loadComplete && shown(again).isNotEmpty() }) { "the annotation is not shown again" }
        assertTrue(again !== viewer)
        assertEquals(drawn, shown(again))
    }
}
