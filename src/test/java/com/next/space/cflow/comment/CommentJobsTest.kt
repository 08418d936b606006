package com.next.space.cflow.comment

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
import com.next.space.cflow.ui.NoteActivity
import com.next.space.cflow.user.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.AccountRoutes
import server.AuthRoutes
import server.Store
import server.str
import server.strings
import com.next.space.cflow.resources.R as Res

/**
 * Comments on a page's block, from the start: the block menu's Comment entry and the comment sheet
 * (an empty comment refused with the app's message), a comment on selected words from the edit
 * bar, the block's comment-count badge, the badge's comment list and each comment's menu (reply,
 * resolve, reopen from the Solved tab, delete); the server holds the discussions and comments,
 * and the other member gets the reply in their messages.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class CommentJobsTest {
    /** A user whose first page holds a text block "Plan the trip" (written on another device); gives (user, space, block). */
    private fun userWithABlock(phone: String): Triple<String, String, String> {
        SignedInStart.server()
        val userId = Screens.existingUser(phone)
        val (spaceId, pageId) = synchronized(Store) { AuthRoutes.spacesOf(userId).first().let { it.str("uuid")!! to it.get("subNodes").strings().first() } }
        val blockId = Screens.addBlock(userId, spaceId, pageId, "Plan the trip")
        return Triple(userId, spaceId, blockId)
    }

    /** Signs in and opens the first page from the drawer; gives the block row of "Plan the trip". */
    private fun openTheBlock(phone: String): Pair<NoteActivity, () -> View> {
        val note = SignedInStart.signIn(phone)
        Screens.openPage(note, "Getting started")
        val page = note.binding.contentFragmentContainer
        val row = {
            val text = find(page, EditText::class.java) { it.text.toString() == "Plan the trip" } ?: throw AssertionError("the block is not shown")
            generateSequence(text as View) { it.parent as? View }.first { it.findViewById<View>(R.id.iv_more) != null }
        }
        settle(5000) { runCatching { row() }.isSuccess }
        return note to row
    }

    /** The latest notice's text, as Screens.toast() reads it, left for the next read. */
    private fun notice() = org.robolectric.shadows.ShadowToast.getTextOfLatestToast() ?: org.robolectric.shadows.ShadowToast.getLatestToast()?.view?.let { SignedInStart.texts(it).joinToString(" ") }

    private fun badge(row: View) = row.findViewById<TextView>(R.id.commentText).let { if (it.isShown) it.text.toString() else "" }

    private fun discussionsOf(blockId: String) = synchronized(Store) { Store.table("discussion").values.filter { it.str("parentId") == blockId }.map { it.deepCopy() } }

    private fun commentsOf(discussionId: String) = synchronized(Store) { Store.table("comment").values.filter { it.str("parentId") == discussionId }.map { it.deepCopy() } }

    @Test
    fun aCommentFromTheBlockMenuNeedsTextAndShowsOnTheBadge() {
        val (_, _, blockId) = userWithABlock("13800002601")
        val (note, row) = openTheBlock("13800002601")
        assertEquals("", badge(row()))
        // the user taps into the block, then its "more" icon: the block menu, its Comment entry
        row().findViewById<EditText>(R.id.text).requestFocus()
        settle(500)
        click(row().findViewById(R.id.iv_more))
        Screens.tapScrolling(note, note.getString(Res.string.editor_block_option_comment))
        val send = Screens.view<TextView>(note, R.id.sendBtn)
        Screens.printScreen(note)

        click(send)
        // the app checks the comment in the background, then says so
        check(settle(5000) { notice() == note.getString(Res.string.please_enter_the_content_of_the_comment) }) { "the app's notice is ${notice()}" }
        assertTrue(discussionsOf(blockId).isEmpty())

        SignedInStart.type(Screens.view(note, R.id.editContent), "Book the train")
        click(send)
        check(settle(15000) { discussionsOf(blockId).isNotEmpty() }) { "the server holds no discussion of the block" }
        val discussion = discussionsOf(blockId).single()
        println("the server holds: $discussion ${commentsOf(discussion.str("uuid")!!)}")
        assertEquals("Plan the trip", discussion.getAsJsonArray("context")[0].asJsonObject.str("text"))
        assertEquals("Book the train", commentsOf(discussion.str("uuid")!!).single().getAsJsonArray("text")[0].asJsonObject.str("text"))
        assertTrue(synchronized(Store) { Store.get("block", blockId)!!.get("discussions").strings() }.contains(discussion.str("uuid")))
        check(settle(5000) { badge(row()) == "1" }) { "the badge shows '${badge(row())}'" }
    }

    /**
     * Selected words of the block commented on from the edit bar, the block having an open
     * discussion from its menu: the words get a discussion of their own; the comment deleted from
     * its menu (a cancel first keeps it).
     */
    @Test
    fun aCommentOnSelectedWordsThenDeleted() {
        val (_, _, blockId) = userWithABlock("13800002605")
        val (note, row) = openTheBlock("13800002605")
        row().findViewById<EditText>(R.id.text).requestFocus()
        settle(500)
        click(row().findViewById(R.id.iv_more))
        Screens.tapScrolling(note, note.getString(Res.string.editor_block_option_comment))
        SignedInStart.type(Screens.view(note, R.id.editContent), "Use the blue can")
        click(Screens.view(note, R.id.sendBtn))
        check(settle(15000) { discussionsOf(blockId).isNotEmpty() }) { "the server holds no discussion of the block" }
        val blockDiscussion = discussionsOf(blockId).single().str("uuid")!!
        val field = row().findViewById<EditText>(R.id.text)
        field.requestFocus()
        settle(500)
        field.setSelection(9, 13)
        settle(300)
        println("selected: ${field.selectionStart}-${field.selectionEnd}")
        // the text menu that a selection shows (a popup over the edit bar)
        fun index(list: RecyclerView) = (list.adapter as? com.zenrorel.view.recyclerview.adapter.BaseAdapter<*, *>)?.data.orEmpty()
            .indexOfFirst { (it as? com.next.space.cflow.editor.bean.EditInfo)?.type == com.next.space.cflow.user.provider.model.EditEvent.InsertComment }
        var bar: RecyclerView? = null
        check(settle(3000) {
            bar = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing }
                ?.let { find(it.contentView, RecyclerView::class.java) { list -> index(list) >= 0 } }
            bar != null
        }) { "no text menu for the selection" }
        val menu = bar!!
        val index = index(menu)
        menu.scrollToPosition(index)
        settle(200)
        click(menu.findViewHolderForAdapterPosition(index)!!.itemView)
        settle(800)
        SignedInStart.type(Screens.view(note, R.id.editContent), "Which train?")
        click(Screens.view(note, R.id.sendBtn))
        check(settle(15000) { discussionsOf(blockId).size > 1 || commentsOf(blockDiscussion).size > 1 }) { "the server holds no new comment" }
        println("the block's discussions: ${discussionsOf(blockId)}")
        val discussion = discussionsOf(blockId).single { it.str("uuid") != blockDiscussion }
        assertEquals("Use the blue can", commentsOf(blockDiscussion).single().getAsJsonArray("text")[0].asJsonObject.str("text"))
        val block = synchronized(Store) { Store.get("block", blockId)!!.deepCopy() }
        println("the server holds: $discussion ${commentsOf(discussion.str("uuid")!!)}; the block: $block")
        assertEquals("trip", discussion.getAsJsonArray("context").joinToString("") { it.asJsonObject.str("text").orEmpty() })
        // the selected words carry the discussion in the block's text
        val marked = block.getAsJsonObject("data").getAsJsonArray("segments").map { it.asJsonObject }.single { it.get("discussions")?.toString()?.contains(discussion.str("uuid")!!) == true }
        assertEquals("trip", marked.str("text"))
        // and the field marks them (a comment span over "trip")
        fun marks() = row().findViewById<EditText>(R.id.text).text.let { t -> t.getSpans(0, t.length, android.project.com.editor_provider.span.CommentsSpan::class.java).map { t.substring(t.getSpanStart(it), t.getSpanEnd(it)) } }
        check(settle(5000) { "trip" in marks() }) { "the field marks ${marks()}" }

        check(settle(5000) { badge(row()) == "2" }) { "the badge shows '${badge(row())}'" }
        // (the page stays where the comment sheet scrolled it: back to its top for the block's badge)
        generateSequence(row()) { it.parent as? View }.filterIsInstance<RecyclerView>().first().scrollToPosition(0)
        settle(500)
        click(row().findViewById(R.id.commentText))
        // the comment's quote, "trip", starts beside the quote's bar (drawn at its start), not under it
        var quote: com.next.space.cflow.editor.ui.widget.QuoteTextView? = null
        check(settle(5000) { SignedInStart.roots(note).firstNotNullOfOrNull { r -> find(r, com.next.space.cflow.editor.ui.widget.QuoteTextView::class.java) { it.text.toString() == "trip" } }?.also { quote = it } != null }) { "no quote \"trip\": ${Screens.texts(note)}" }
        val start = quote!!.compoundPaddingLeft + quote!!.layout.getLineLeft(0)
        assertTrue("the quote's text starts at x $start, under its bar (to x ${4 + quote!!.quoteWidth / 2})", start >= 4 + quote!!.quoteWidth / 2)
        click(moreOf(note, "Which train?"))
        SignedInStart.tap(note, note.getString(Res.string.delete))
        click(Screens.view(note, R.id.btnRight))
        assertEquals("1", commentsOf(discussion.str("uuid")!!).single().str("status"))
        click(moreOf(note, "Which train?"))
        SignedInStart.tap(note, note.getString(Res.string.delete))
        Screens.confirm(note)
        settle(5000) { commentsOf(discussion.str("uuid")!!).single().str("status") == "-1" }
        println("after the delete: ${discussionsOf(blockId)} ${commentsOf(discussion.str("uuid")!!)}")
        assertEquals("-1", commentsOf(discussion.str("uuid")!!).single().str("status"))
        assertEquals(listOf(blockDiscussion), synchronized(Store) { Store.get("block", blockId)!!.get("discussions")?.strings().orEmpty() })
    }

    @Test
    fun aMemberRepliesToAnotherMembersCommentThenResolvesAndReopensIt() {
        val (userId, spaceId, blockId) = userWithABlock("13800002603")
        val peerId = Screens.existingUser("13800002604")
        // a team space (its plan bought earlier) that the other user joined as a member
        synchronized(Store) {
            Store.put("order", "order-2603", com.google.gson.JsonObject().apply { addProperty("planId", "smallTeam-year"); addProperty("spaceId", spaceId) })
            AccountRoutes.markPaid("order-2603")
        }
        Screens.asUser(userId, "PUT", "spaces/$spaceId/members", mapOf("userId" to peerId))
        val discussion = Store.newId()
        val comment = Store.newId()
        val now = System.currentTimeMillis()
        // the other user comments on the block from their device
        Screens.transact(peerId, spaceId,
            mapOf("id" to discussion, "table" to "discussion", "path" to emptyList<String>(), "command" to "set",
                "args" to mapOf("uuid" to discussion, "spaceId" to spaceId, "parentId" to blockId, "comments" to listOf(comment), "resolved" to false, "status" to 1, "createdBy" to peerId, "createdAt" to now)),
            mapOf("id" to comment, "table" to "comment", "path" to emptyList<String>(), "command" to "set",
                "args" to mapOf("uuid" to comment, "spaceId" to spaceId, "parentId" to discussion, "status" to 1, "createdBy" to peerId, "createdAt" to now,
                    "text" to listOf(mapOf("type" to "0", "text" to "Which day?")))),
            mapOf("id" to blockId, "table" to "block", "path" to listOf("discussions"), "command" to "listAfter", "args" to mapOf("uuid" to discussion)))
        val (note, row) = openTheBlock("13800002603")
        check(settle(5000) { badge(row()) == "1" }) { "the badge shows '${badge(row())}'" }

        click(row().findViewById(R.id.commentText))
        check(settle(5000) { Screens.texts(note).contains("Which day?") }) { "the list shows ${Screens.texts(note)}" }
        // the list shows the block it is about, then the comment
        assertTrue(Screens.texts(note).containsAll(listOf("Plan the trip", "Which day?")))

        // the comment's menu: no edit of another's comment; the reply mentions its author
        click(moreOf(note, "Which day?"))
        Screens.printScreen(note)
        assertFalse(Screens.texts(note).contains(note.getString(Res.string.editor_block_option_edit)))
        SignedInStart.tap(note, note.getString(Res.string.adapter_dynamic_item_show_more_text_0))
        val field = Screens.view<EditText>(note, R.id.editContent)
        println("the reply field holds '${field.text}'")
        field.text.append("Friday")
        click(Screens.view(note, R.id.sendBtn))
        check(settle(15000) { commentsOf(discussion).size == 2 }) { "the server holds no reply" }
        val reply = commentsOf(discussion).single { it.str("uuid") != comment }
        println("the reply on the server: $reply")
        assertTrue(reply.getAsJsonArray("text").any { it.asJsonObject.str("uuid") == peerId })
        assertTrue(reply.getAsJsonArray("text").joinToString("") { it.asJsonObject.str("text").orEmpty() }.contains("Friday"))
        // the other user's messages
        val inbox = Screens.asUser(peerId, "GET", "notifications?spaceId=$spaceId&channel=inbox&limit=20")
        println("the other user's inbox: $inbox")
        assertTrue(inbox.asJsonObject.getAsJsonObject("notifications").entrySet().any { it.value.asJsonObject.str("type") == "commented" })

        // resolve from the menu (the list opened again from the badge if the reply closed it), then reopen from the Solved tab
        if (!settle(2000) { Screens.texts(note).contains("Which day?") }) click(row().findViewById(R.id.commentText))
        click(moreOf(note, "Which day?"))
        SignedInStart.tap(note, note.getString(Res.string.commentmenudialog_kt_str_0))
        check(settle(5000) { discussionOf(discussion).get("resolved")?.asBoolean == true }) { "the server holds ${discussionOf(discussion)}" }
        // the resolved comments: the list's Solved tab, or (the list closed) the page menu's resolved comments
        if (settle(2000) { Screens.texts(note).any { it.startsWith(note.getString(Res.string.solved)) } }) tapContaining(note, note.getString(Res.string.solved))
        else com.next.space.cflow.PageScreens.pageMenu(note, note.getString(Res.string.comment_resolved))
        Screens.printScreen(note)
        val more = moreOf(note, "Which day?")
        // the pager scrolls to the Solved tab while the screen draws the sheet's window (as PageScreens.settle draws it)
        check(com.next.space.cflow.PageScreens.settle(note, 5000) { more.getGlobalVisibleRect(android.graphics.Rect()) }) { "the Solved tab is not shown" }
        click(more)
        SignedInStart.tap(note, note.getString(Res.string.commentmenudialog_kt_str_1))
        check(settle(5000) { discussionOf(discussion).get("resolved")?.asBoolean == false }) { "the server holds ${discussionOf(discussion)}" }
    }

    private fun discussionOf(id: String) = synchronized(Store) { Store.get("discussion", id)!!.deepCopy() }

    /** Taps the view that shows a text containing [label] (a tab with its count). */
    private fun tapContaining(note: NoteActivity, label: String) {
        var found: TextView? = null
        settle(3000) { SignedInStart.roots(note).firstNotNullOfOrNull { r -> find(r, TextView::class.java) { it.text.toString().startsWith(label) } }?.also { found = it } != null }
        click(generateSequence((found ?: throw AssertionError("no '$label' is shown")) as View) { it.parent as? View }.first { it.isClickable })
        settle(1000)
    }

    /** The "more" icon of the comment row that shows [text]. */
    private fun moreOf(note: NoteActivity, text: String): View {
        var more: View? = null
        settle(5000) {
            more = SignedInStart.roots(note).firstNotNullOfOrNull { r -> find(r, TextView::class.java) { it.text.toString() == text } }
                ?.let { t -> generateSequence(t as View) { it.parent as? View }.firstNotNullOfOrNull { it.findViewById<View>(R.id.btnMore)?.takeIf { m -> m.isShown } } }
            more != null
        }
        return more ?: throw AssertionError("no menu beside '$text': ${Screens.texts(note)}")
    }
}
