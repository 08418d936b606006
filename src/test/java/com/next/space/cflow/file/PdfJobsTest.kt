package com.next.space.cflow.file

import android.os.Environment
import android.view.View
import android.widget.TextView
import com.next.space.cflow.SignedInStart
import com.next.space.cflow.SignedInStart.click
import com.next.space.cflow.SignedInStart.settle
import com.next.space.cflow.SignedInStart.type
import com.next.space.cflow.arch.dialog.InputDialog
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import server.Store
import server.str
import java.io.File
import com.next.space.cflow.resources.R as Res

/**
 * PDF files on a page, from the start: a file block holding a PDF, uploaded and opened from the
 * editor in the app's PDF viewer, its pages laid out from the document.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class PdfJobsTest {
    private val files = FileJobsTest()

    /**
     * A PDF on the phone's storage, made with PDFBox: a letter page, then a landscape half-letter one, with
     * the outline "Intro" (page 1) and "Appendix" (page 2); locked with [password] when given; a page
     * shows its line of [lines], where there is one.
     */
    internal fun pdf(name: String, password: String? = null, lines: List<String> = emptyList()): File {
        val file = File(Environment.getExternalStorageDirectory(), "Download/$name").apply { parentFile!!.mkdirs() }
        PDDocument().use { doc ->
            val pages = listOf(PDPage(PDRectangle.LETTER), PDPage(PDRectangle(612f, 396f)))
            pages.forEach { doc.addPage(it) }
            lines.zip(pages).forEach { (line, page) ->
                org.apache.pdfbox.pdmodel.PDPageContentStream(doc, page).use {
                    it.beginText(); it.setFont(org.apache.pdfbox.pdmodel.font.PDType1Font.HELVETICA, 12f)
                    it.newLineAtOffset(72f, page.mediaBox.height - 72f); it.showText(line); it.endText()
                }
            }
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
        // the pager scrolls to the tab while the screen draws the sheet's window (as PageScreens.settle draws it)
        check(com.next.space.cflow.PageScreens.settle(note, 5000) { entry.getGlobalVisibleRect(android.graphics.Rect()) }) { "the contents tab is not shown" }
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

    /**
     * A locked PDF turned a quarter, its password not remembered, asks for the
     * password again when it is opened anew, and opens with it.
     */
    @Test
    fun aTurnedLockedPdfAsksForItsPasswordWhenOpenedAgain() {
        val (note, blockId, viewer) = openPdf("13800002714", pdf("turned.pdf", password = "s3cret"))
        check(settle(10000) { ShadowDialog.getLatestDialog() is InputDialog }) { "no password was asked: ${Screens.texts(note)}" }
        val ask = ShadowDialog.getLatestDialog() as InputDialog
        click(ask.binding.statusText)
        assertTrue(!viewer.rememberPassword)
        type(ask.binding.inputEt, "s3cret")
        click(ask.binding.rightBtn)
        check(settle(15000) { viewer.loadComplete }) { "the PDF was not laid out: ${Screens.texts(note)}" }

        // what the page menu's "Rotate all pages" row calls
        viewer.pdfOptionActionClick(FilePdfFragment.Rotate_All)
        fun format() = synchronized(Store) { Store.get("block", blockId)!!.deepCopy() }.getAsJsonObject("data")?.getAsJsonObject("format")?.getAsJsonObject("pdfFormat")
        check(settle(5000) { format()?.get("rotation")?.asInt == 90 }) { "the server's block: ${format()}" }

        // closed and opened again from its block
        click(Screens.view(viewer.requireActivity(), com.next.space.cflow.editor.R.id.btnBack))
        click(files.fileRow(Screens.fragment(note, com.next.space.cflow.editor.ui.fragment.NoteFragment::class.java)))
        check(settle(10000) { ShadowDialog.getLatestDialog().let { it is InputDialog && it !== ask && it.isShowing } }) { "no password was asked again: ${Screens.texts(note)}" }
        val again = ShadowDialog.getLatestDialog() as InputDialog
        type(again.binding.inputEt, "s3cret")
        click(again.binding.rightBtn)
        val reopened = Screens.fragment(note, FilePdfFragment::class.java)
        check(settle(15000) { reopened.loadComplete }) { "the PDF was not laid out again: ${Screens.texts(note)}" }
        assertTrue(reopened !== viewer)
        assertEquals(2, reopened.binding.documentReaderView.pageCount)
    }

    /**
     * The PDF's AI chat: its button on the viewer opens the chat, which reads the file and begins
     * with what the file holds; sending an empty field asks nothing; a question about the file is
     * answered with the file's sentence that it names, its page quoted; the chat, left and opened
     * again, lists both from the server.
     */
    @Test
    fun askTheAiAboutAnOpenedPdf() {
        val lines = listOf("The garden plan. Tomatoes grow by the south wall.", "The budget is forty dollars.")
        val (note, blockId, viewer) = openPdf("13800002713", pdf("garden.pdf", lines = lines))
        check(settle(15000) { viewer.loadComplete }) { "the PDF was not laid out: ${Screens.texts(note)}" }
        check(settle(5000) { viewer.binding.bottomAi.isShown }) { "no AI button on the viewer" }
        click(viewer.binding.bottomAi)
        val opening = "The file has 2 pages. It begins on page 1: The garden plan."
        check(settle(10000) { Screens.texts(note).contains(opening) }) { "the chat shows ${Screens.texts(note)}" }
        val chats = { synchronized(Store) { Store.table("pdfChat").values.map { it.deepCopy() } } }
        val input = Screens.view<com.next.space.cflow.arch.widget.TextInputLayout>(note, com.next.space.cflow.editor.R.id.questionInput).editText

        // the keyboard's send on an empty field asks nothing
        input.requestFocus()
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND)
        settle(1000)
        assertEquals(1, chats().size)

        type(input, "How much is the budget?")
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND)
        val answer = "Page 2: The budget is forty dollars."
        check(settle(20000) { Screens.texts(note).contains(answer) }) { "no answer: ${Screens.texts(note)}" }
        assertEquals(listOf(null to opening, "How much is the budget?" to answer), chats().map { it.str("user") to it.str("ai") })
        val ossName = synchronized(Store) { Store.get("block", blockId)!!.getAsJsonObject("data").str("ossName") }
        assertTrue(chats().all { it.str("file") == "$blockId/$ossName" })

        // left and opened again, the chat lists both from the server
        click(Screens.view(note, com.next.space.cflow.editor.R.id.iv_back))
        check(settle(5000) { viewer.binding.bottomAi.isShown }) { "the viewer is not back: ${Screens.texts(note)}" }
        click(viewer.binding.bottomAi)
        check(settle(10000) { Screens.texts(note).containsAll(listOf(opening, "How much is the budget?", answer)) }) { "the chat shows ${Screens.texts(note)}" }
    }
}
