package com.next.space.cflow

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.next.space.cflow.editor.ui.fragment.NoteFragment
import com.next.space.cflow.ui.NoteActivity
import com.next.space.cflow.user.Screens
import server.AuthRoutes
import server.Store

/**
 * What the history, template and trash tests share: a user whose space holds some pages (made
 * earlier, on another device), a page opened from the drawer, the page's own menu, a tap on a row
 * by its text.
 */
object PageScreens {

    /**
     * A user who signed up earlier, whose space holds [pages] (title to the parent page's title, null:
     * a top page), each with a text block of its name; gives the space's id.
     */
    fun userWithPages(phone: String, vararg pages: Pair<String, String?>): String = synchronized(Store) {
        val userId = Screens.existingUser(phone)
        val space = AuthRoutes.spacesOf(userId).first()
        val spaceId = space.get("uuid").asString
        val ids = HashMap<String, String>()
        val now = System.currentTimeMillis()
        pages.forEach { (title, parentTitle) ->
            val parentId = parentTitle?.let { ids[it] ?: pageId(it) } ?: spaceId
            val id = Store.newId()
            val text = Store.newId()
            ids[title] = id
            Store.put("block", id, AuthRoutes.record(id, spaceId, parentId, 1, userId, now).apply {
                add("data", JsonObject().apply { add("segments", AuthRoutes.segments(title)) })
                add("subNodes", JsonArray().apply { add(text) })
                if (parentTitle == null) add("permissions", JsonArray().apply { add(JsonObject().apply { addProperty("type", "space"); addProperty("role", "editor") }) })
            })
            Store.put("block", text, AuthRoutes.record(text, spaceId, id, 0, userId, now).apply {
                add("data", JsonObject().apply { add("segments", AuthRoutes.segments("text of $title")) })
            })
            val parent = Store.block(parentId)!!
            (parent.get("subNodes") as? JsonArray ?: JsonArray().also { parent.add("subNodes", it) }).add(id)
        }
        spaceId
    }

    /** The id of the page titled [title] that the server holds. */
    fun pageId(title: String): String = synchronized(Store) {
        Store.table("block").values.first { it.get("type")?.asString == "1" && text(it) == title }.get("uuid").asString
    }

    /** The text of a block's segments, as the server holds it. */
    fun text(block: JsonObject): String =
        (block.getAsJsonObject("data")?.get("segments") as? JsonArray)?.joinToString("") { it.asJsonObject.get("text")?.asString.orEmpty() }.orEmpty()

    /** Runs the looper and draws the window (the drawer slides, lists lay out as they are drawn). */
    fun settle(activity: FragmentActivity, ms: Long = 1500, done: () -> Boolean = { false }): Boolean =
        SignedInStart.settle(ms) {
            Screens.roots(activity).forEach { it.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))) }
            done()
        }

    /** The shown view that shows [text] (in the activity or its sheets), once it is there. */
    fun textView(activity: FragmentActivity, text: String, timeoutMs: Long = 8000): TextView {
        var found: TextView? = null
        settle(activity, timeoutMs) { Screens.roots(activity).firstNotNullOfOrNull { find(it, text) }?.also { found = it } != null }
        return found ?: throw AssertionError("no \"$text\" is shown; the screen shows ${Screens.texts(activity)}\n" + Screens.roots(activity).joinToString("\n") { dump(it, "") })
    }

    private fun dump(view: View, indent: String): String {
        val self = "$indent${view.javaClass.simpleName} ${runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault("")} ${view.width}x${view.height} v=${view.visibility}" +
            ((view as? TextView)?.text?.let { " \"$it\"" } ?: "") + ((view as? androidx.recyclerview.widget.RecyclerView)?.let { " items=${it.adapter?.itemCount} lm=${it.layoutManager}" } ?: "")
        return if (view is ViewGroup) (listOf(self) + (0 until view.childCount).map { dump(view.getChildAt(it), "$indent  ") }).joinToString("\n") else self
    }

    private fun find(view: View, text: String): TextView? = SignedInStart.find(view, TextView::class.java) { it.text?.toString() == text }

    /** A tap on the row or button that shows [text] (SignedInStart.tap), then the screen settles. */
    fun tap(activity: FragmentActivity, text: String) {
        SignedInStart.tap(activity, text)
        settle(activity, 500)
    }

    /** Opens the page [title] from the drawer's page tree, as the user does. */
    fun openFromDrawer(note: NoteActivity, title: String) {
        settle(note, 1500)
        Screens.drawerView<View>(note, R.id.recyclerView)
        tap(note, title)
        val opened = settle(note, 5000) {
            Screens.fragments(note.supportFragmentManager).any { it is NoteFragment && it.isResumed && it.pageId == pageId(title) }
        }
        check(opened) { "the page $title did not open; fragments ${Screens.fragments(note.supportFragmentManager).map { it.javaClass.simpleName }}" }
        settle(note, 1000)
    }

    /** Signs [phone] in and opens the first page ("Getting started") from the drawer; gives NoteActivity and the page. */
    fun firstPage(phone: String): Pair<NoteActivity, NoteFragment> =
        SignedInStart.signIn(phone).let { note -> Screens.openPage(note, "Getting started"); note to Screens.fragment(note, NoteFragment::class.java) }

    /** Enter as a soft keyboard gives it: a line break committed at the end of [field]. */
    fun enter(field: EditText) {
        field.requestFocus()
        field.setSelection(field.length())
        field.onCreateInputConnection(EditorInfo())!!.commitText("\n", 1)
        SignedInStart.settle()
    }

    /** Opens the open page's menu (the top bar's more button) and taps its item [item]. */
    fun pageMenu(note: NoteActivity, item: String) {
        SignedInStart.click(Screens.view(note, R.id.btnMore))
        tap(note, item)
    }
}
