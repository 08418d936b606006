package com.next.space.cflow.file

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.R
import com.next.space.cflow.SignedInStart
import com.next.space.cflow.SignedInStart.click
import com.next.space.cflow.SignedInStart.find
import com.next.space.cflow.SignedInStart.settle
import com.next.space.cflow.editor.bean.EditInfo
import com.next.space.cflow.editor.bean.InsertBlockType
import com.next.space.cflow.editor.ui.fragment.NoteFragment
import com.next.space.cflow.ui.NoteActivity
import com.next.space.cflow.user.Screens
import com.next.space.cflow.user.provider.model.EditEvent
import com.zenrorel.fileprovider.FileProvider7
import com.zenrorel.view.recyclerview.adapter.BaseAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.AuthRoutes
import server.FileRoutes
import server.Store
import server.str
import server.strings
import java.io.File
import com.next.space.cflow.resources.R as Res

/**
 * Files on a page, from the start: a file block made from the "/" menu, its file picked in the
 * system's document picker (the test hands the picker's answer to the activity as the system
 * does; a picker left without a choice uploads nothing), uploaded to the storage with its progress
 * and the server recording it on the block, then opened as its preview page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class FileJobsTest {

    /** A user whose first page holds a text block "Notes"; signed in, the page opened; gives (page, editor). */
    private fun openPageWithABlock(phone: String): Triple<NoteActivity, String, NoteFragment> {
        SignedInStart.server()
        val userId = Screens.existingUser(phone)
        val (spaceId, pageId) = synchronized(Store) { AuthRoutes.spacesOf(userId).first().let { it.str("uuid")!! to it.get("subNodes").strings().first() } }
        val blockId = Store.newId()
        Screens.transact(userId, spaceId,
            mapOf("id" to blockId, "table" to "block", "path" to emptyList<String>(), "command" to "set",
                "args" to mapOf("uuid" to blockId, "spaceId" to spaceId, "parentId" to pageId, "type" to 0, "status" to 1, "createdBy" to userId,
                    "data" to mapOf("segments" to listOf(mapOf("type" to "0", "text" to "Notes"))))),
            mapOf("id" to pageId, "table" to "block", "path" to listOf("subNodes"), "command" to "listAfter", "args" to mapOf("uuid" to blockId)))
        val note = SignedInStart.signIn(phone)
        click(Screens.view(note, R.id.btnOpenDrawer))
        val drawer = note.binding.sideFragmentContainer
        settle(5000) { find(drawer, TextView::class.java) { it.text.toString() == "Getting started" } != null }
        click(find(drawer, TextView::class.java) { it.text.toString() == "Getting started" }!!)
        val editor = Screens.fragment(note, NoteFragment::class.java)
        check(settle(5000) { field(editor, "Notes") != null }) { "the block is not shown" }
        return Triple(note, pageId, editor)
    }

    private fun field(editor: NoteFragment, text: String) = find(editor.binding.recyclerView, EditText::class.java) { it.text.toString() == text }

    /** The "/" menu of the block [field] (from the edit bar), its row [name] picked. */
    private fun slashPick(editor: NoteFragment, field: EditText, name: String) {
        field.requestFocus()
        field.setSelection(field.length())
        settle(300)
        val bar = editor.binding.editBar.findViewById<RecyclerView>(R.id.editEventList)
        val index = (bar.adapter as BaseAdapter<*, *>).data.indexOfFirst { (it as? EditInfo)?.type == EditEvent.QuickInsert }
        bar.scrollToPosition(index)
        settle(200)
        bar.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        settle(500)
        field.text.insert(field.selectionEnd, name)
        settle(800)
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing } ?: throw AssertionError("no \"/\" menu")
        val list = find(menu.contentView, RecyclerView::class.java) { true }!!
        (0 until list.childCount).map { list.getChildAt(it) }.first { SignedInStart.texts(it).contains(name) }.performClick()
        settle(1500)
    }

    /** A document on the phone's storage, as the system's picker hands it to an app (a content URI). */
    private fun document(name: String, text: String): Uri {
        val app = RuntimeEnvironment.getApplication()
        val file = File(Environment.getExternalStorageDirectory(), "Download/$name")
        file.parentFile!!.mkdirs()
        file.writeText(text)
        return FileProvider7.getUriForFile(app, file)
    }

    /** Answers the document picker that [activity] started, as the system does: [uri] chosen, or cancelled (null). */
    private fun answerPicker(activity: Activity, uri: Uri?) {
        var started: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        check(settle(5000) { shadowOf(activity).nextStartedActivityForResult?.also { started = it } != null }) { "no picker was started" }
        println("the app started ${started!!.intent}")
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, started!!.intent.action)
        shadowOf(activity).receiveResult(started!!.intent, if (uri != null) Activity.RESULT_OK else Activity.RESULT_CANCELED, uri?.let { Intent().setData(it) })
        settle(1000)
    }

    private fun fileBlocks(pageId: String) = synchronized(Store) {
        Store.get("block", pageId)!!.get("subNodes").strings().mapNotNull { Store.get("block", it) }.filter { it.get("type").asString == "11" }.map { it.deepCopy() }
    }

    /** The row of the editor's file block (its body takes the taps). */
    private fun fileRow(editor: NoteFragment): View {
        var row: View? = null
        val list = editor.binding.recyclerView
        settle(5000) {
            row = (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }
                .firstOrNull { it is com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderFile }?.itemView?.findViewById(R.id.inlineRootView)
            row != null
        }
        return row ?: throw AssertionError("no file block is shown")
    }

    private fun chooseFromFolder(note: NoteActivity) = SignedInStart.tap(note, note.getString(Res.string.select_from_local_folder))

    @Test
    fun aFileBlockUploadsThePickedDocumentShowsItsProgressAndPreviewsIt() {
        val (note, pageId, editor) = openPageWithABlock("13800002621")
        val progress = java.util.Collections.synchronizedList(ArrayList<String>())
        com.next.space.cflow.cloud.upload.UploadManager.addListener(object : com.next.disk_provider.UploadCallBack {
            override fun onProgress(tag: String, current: Long, total: Long) { progress += "$current/$total" }
            override fun onFailure(tag: String, exception: com.next.disk_provider.UploadException) { progress += "failed: ${exception.cause}" }
        })
        slashPick(editor, field(editor, "Notes")!!, InsertBlockType.InsertFile.blockItem.name)
        Screens.printScreen(note)
        // the harmless mistake: the picker left without a choice; the block stays empty, nothing is uploaded
        chooseFromFolder(note)
        answerPicker(note, null)
        assertEquals(listOf(null), fileBlocks(pageId).map { it.getAsJsonObject("data")?.str("ossName") })
        assertTrue(synchronized(Store) { Store.table("file").isEmpty() })

        // a tap on the empty file block offers the choice again
        click(fileRow(editor))
        chooseFromFolder(note)
        answerPicker(note, document("packing.txt", "Pack bags\nBook the train\n"))
        settle(8000) { fileBlocks(pageId).any { it.getAsJsonObject("data")?.str("ossName") != null } }
        Screens.printScreen(note)
        println("progress: $progress; file blocks: ${fileBlocks(pageId)}")
        val block = fileBlocks(pageId).single()
        assertEquals("packing.txt", block.getAsJsonObject("data").getAsJsonArray("segments")[0].asJsonObject.str("text"))
        val ossName = block.getAsJsonObject("data").str("ossName")!!
        val stored = synchronized(Store) { Store.get("file", ossName) }!!
        println("the storage holds $stored")
        assertEquals("Pack bags\nBook the train\n", File(File(FileRoutes.storage, stored.str("bucket")!!), ossName).readText())
        assertEquals("25/25", progress.last())

        // the block opens the file's preview page
        click(fileRow(editor))
        Screens.fragment(note, com.next.space.cflow.file.fragment.FileWebViewFragment::class.java)
        SignedInStart.show(note)
        assertTrue(Screens.texts(note).contains("packing.txt"))
    }
}
