package com.next.space.cflow.editor.ui.dialog

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.next.space.cflow.SignedInStart
import com.next.space.cflow.SignedInStart.click
import com.next.space.cflow.SignedInStart.settle
import com.next.space.cflow.SignedInStart.texts
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.ui.fragment.BlockSheetOptionDialog
import com.next.space.cflow.editor.ui.widget.editor_bar.EditBar
import com.next.space.cflow.user.provider.model.EditEvent
import com.next.space.cflow.editor.ui.widget.editor_bar.EditEventAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.AiRoutes
import server.AuthRoutes
import server.Store
import server.jsonArray
import server.str
import server.strings

/**
 * AI writing from the start: a signed-in user opens a page from the drawer, puts the cursor in a
 * block of text, opens the block's menu from the edit bar and its AI assist; an empty prompt sends
 * nothing; a continuation, a summary and an English translation of the block stream in, show in the
 * sheet (its instructions from the server's AI config) and are inserted into the page, where the
 * server holds them as new blocks after it.
 */
@RunWith(RobolectricTestRunner::class)
class AiWritingJobsTest {

    private fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun string(id: Int) = org.robolectric.RuntimeEnvironment.getApplication().getString(id)

    /** The row of [list] that shows [text]. */
    private fun row(list: RecyclerView, text: String): View {
        var row: View? = null
        settle(5000) { (0 until list.childCount).map(list::getChildAt).firstOrNull { texts(it).contains(text) }?.also { row = it } != null }
        return row ?: throw AssertionError("no \"$text\" in ${texts(list)}")
    }

    /** The dialog of [type] that shows, in whichever fragment manager the screen put it. */
    private fun <T : DialogFragment> dialog(activity: FragmentActivity, type: Class<T>): T {
        fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        var found: T? = null
        settle(5000) { all(activity.supportFragmentManager).filterIsInstance(type).firstOrNull { it.dialog?.isShowing == true }?.also { found = it } != null }
        return found ?: throw AssertionError("no ${type.simpleName} is shown; focus ${com.next.space.cflow.editor.utils.BlockFocusUtils.getFocusInfo()?.uuid}, fragments ${all(activity.supportFragmentManager).map { it.javaClass.simpleName }}")
    }

    @Test
    fun continueSummarizeAndTranslateABlockIntoThePage() {
        val phone = "13800000272"
        val note = SignedInStart.signIn(phone)
        val text = "Spring plans are ready. The garden comes first"
        // The page holds a block of text, as another device of the user wrote it.
        val (page, block) = synchronized(Store) {
            val user = Store.userByAccount(phone)!!.str("uuid")!!
            val space = Store.table("space").values.single { it.get("permissions").toString().contains(user) }
            val page = space.get("subNodes").strings().first()
            val id = Store.newId()
            val record = AuthRoutes.record(id, space.str("uuid")!!, page, 0, user, System.currentTimeMillis())
                .apply { add("data", JsonObject().apply { add("segments", AuthRoutes.segments(text)) }) }
            Store.apply(op(id, emptyList(), "set", record), user)
            Store.apply(op(page, listOf("subNodes"), "listAfter", JsonObject().apply { addProperty("uuid", id) }), user)
            page to id
        }

        val root = note.window.decorView
        views(root).filterIsInstance<DrawerLayout>().first().openDrawer(GravityCompat.START, false)
        settle(1000)
        SignedInStart.tap(note, "Getting started")
        val field = { views(root).filterIsInstance<EditText>().firstOrNull { it.isShown && it.text.toString() == text } }
        assertTrue("the page never showed its text: ${texts(root)}", settle(10000) { field() != null })

        val asked = mutableListOf<String>()
        // The sheet lists the instructions of the server's AI config (GET ai/config).
        for ((instruction, sub) in listOf("Continue writing" to null, "Summarize" to null, "Translate" to "English")) {
            // The cursor in the block brings the edit bar; its "more" opens the block's menu.
            field()!!.apply { requestFocus(); setSelection(length()) }
            settle(500)
            val bar = views(root).filterIsInstance<EditBar>().first { it.isShown }
            val list = bar.binding.editEventList
            val more = (list.adapter as EditEventAdapter).data.indexOfFirst { it.type == EditEvent.More }
            list.scrollToPosition(more)
            settle(300)
            click(list.findViewHolderForAdapterPosition(more)!!.itemView)
            val menu = dialog(note, BlockSheetOptionDialog::class.java)
            settle(1000)
            click(menu.requireView().findViewById(R.id.aiAssist))
            val writing = dialog(note, AIWritingDialog::class.java)
            val sheet = writing.requireView()
            val instructions = sheet.findViewById<RecyclerView>(R.id.recyclerView)
            if (asked.isEmpty()) {
                // An empty prompt sends nothing: the instructions stay.
                click(sheet.findViewById(R.id.imIcon))
                assertTrue(instructions.isShown)
            }
            click(row(instructions, instruction))
            if (sub != null) click(row(sheet.findViewById(R.id.secondOptionList), sub))
            val result = sheet.findViewById<TextView>(R.id.tvAiWriting)
            val writingNow = string(com.next.space.cflow.resources.R.string.aiwritingdialog_kt_str_1)
            assertTrue("no answer: ${texts(sheet)}", settle(10000) { sheet.findViewById<View>(R.id.btnInsert).isShown && result.text.toString() != writingNow })
            println("$instruction${sub?.let { " / $it" } ?: ""}: ${result.text}")
            asked += result.text.toString().trim()
            // the answer's icon buttons say what they do: Insert puts it into the page
            assertEquals(string(com.next.space.cflow.resources.R.string.aiwritingdialog_insert), sheet.findViewById<View>(R.id.btnInsert).contentDescription)
            click(sheet.findViewById(R.id.btnInsert))
            check(settle(10000) { !writing.isAdded }) { "the sheet stays open after Insert" }
        }
        assertEquals("Going on from \"garden comes first\": more of the same follows.", asked[0])
        assertEquals("In short: Spring plans are ready.", asked[1])
        assertEquals("Translated into english: $text", asked[2])

        // The server holds the answers as blocks of the page, after the block they were asked on.
        val held = { synchronized(Store) { Store.get("block", page)!!.get("subNodes").strings().map { AiRoutes.title(Store.get("block", it)!!) } } }
        settle(5000) { held().size >= 4 }
        println("server page: ${held()}")
        assertEquals(text, held().first())
        assertTrue(held().containsAll(asked))
    }

    private fun op(id: String, path: List<String>, command: String, args: JsonObject) = JsonObject().apply {
        addProperty("table", "block"); addProperty("id", id); add("path", jsonArray(*path.toTypedArray()))
        addProperty("command", command); add("args", args)
    }
}
