package com.next.space.cflow.editor

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.next.space.cflow.user.ui.activity.SplashActivity
import org.robolectric.Robolectric
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.next.space.cflow.PageScreens.enter
import com.next.space.cflow.SignedInStart
import com.next.space.cflow.SignedInStart.box
import com.next.space.cflow.SignedInStart.drawn
import com.next.space.cflow.SignedInStart.find
import com.next.space.cflow.SignedInStart.settle
import com.next.space.cflow.SignedInStart.texts
import com.next.space.cflow.user.provider.model.EditEvent
import com.next.space.cflow.editor.bean.EditInfo
import com.next.space.cflow.editor.bean.InsertBlockType
import android.project.com.editor_provider.model.isToggleOpen
import com.next.space.cflow.editor.ui.fragment.BlockSheetOptionDialog
import com.next.space.cflow.editor.ui.dialog.BlockConversionFragment
import com.next.space.block.model.BlockType
import com.next.space.cflow.editor.ui.fragment.NoteFragment
import com.zenrorel.view.recyclerview.adapter.BaseAdapter
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.next.space.cflow.editor.ui.widget.CustomRichEditText
import com.next.space.cflow.ui.NoteActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.AuthRoutes
import server.Store
import server.str
import server.strings

/**
 * The page editor from the signed-in start (a returning user's first page, opened from the drawer
 * into NoteFragment): a title and text typed, Enter (as a soft keyboard gives it) for a new block,
 * the page the same after a later start; the "/" menu from the edit bar (a keyword no item has
 * closes it) adds a to-do, a heading, a code block and a divider; the block menu duplicates and
 * deletes a block, the edit bar's undo brings it back and its redo deletes it again, and turns it
 * into a heading (no level mark under it after a later start); a block indented under the one before it and outdented back. The edit bar's
 * bold and link (not without selected text), its "@" with a page and today's date, kept after a
 * later start; "/" and "+" make an equation (its formula typed), a sync block, a simple table (a
 * cell typed), a link to a page, a code block whose CodeMirror page saves what its script reports;
 * the block menu colours a block (drawn behind it), a quote's bar drawn beside its text, the block menu moves a block down, and moves it to a sub-page titled in its card
 * ("Move to", not to the space's root), whose block menu opens its page style sheet. A code block's language from its sheet (on the server and
 * its CodeMirror page), a formula with a backslash handed to KaTeX as typed, a page on this machine as a web
 * bookmark (its title and description shown) and embedded (a bookmark when it forbids framing), an embed block's
 * address, an emoji from the edit bar's picker, and a cover from the server's catalogue. The server
 * holds each change.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class EditorJobsTest {

    private fun fragments(a: FragmentActivity) = SignedInStart.fragments(a.supportFragmentManager)

    /** A returning user's first page, opened from the drawer ([before] run on the server before the start, [inSpace] with the user's space once it is made); gives the page's id and its editor. */
    private fun openFirstPage(phone: String, before: () -> Unit = {}, inSpace: (space: com.google.gson.JsonObject) -> Unit = {}): Pair<String, NoteFragment> {
        SignedInStart.server()
        before()
        val pageId = synchronized(Store) {
            AuthRoutes.newUser(phone).apply { addProperty("nickname", "Pat"); addProperty("occupation", 1) }
            val user = Store.userByAccount(phone)!!
            val space = Store.table("space").values.single { it.get("permissions").toString().contains(user.str("uuid")!!) }
            space.get("subNodes").strings().first().also { inSpace(space) }
        }
        return pageId to openPage(SignedInStart.signIn(phone), "Getting started")
    }

    /** The page titled [title], opened from the drawer of [note]. */
    private fun openPage(note: NoteActivity, title: String): NoteFragment {
        val layout = note.findViewById<DrawerLayout>(com.next.space.cflow.R.id.phone_drawer_layout).apply { openDrawer(GravityCompat.START) }
        val drawer = note.binding.sideFragmentContainer
        check(settle(5000) { layout.isDrawerOpen(GravityCompat.START) && find(drawer, TextView::class.java) { it.text.toString() == title } != null }) { "the drawer shows ${texts(drawer)}" }
        SignedInStart.click(find(drawer, TextView::class.java) { it.text.toString() == title }!!)
        var editor: NoteFragment? = null
        check(settle(8000) { fragments(note).filterIsInstance<NoteFragment>().firstOrNull { it.view?.isShown == true }?.also { editor = it } != null }) { "no page opened: ${fragments(note).map { it.javaClass.simpleName }}" }
        settle(1500)
        SignedInStart.show(note)
        return editor!!
    }

    /** The text fields of the page's blocks, in order (the header's title aside). */
    private fun blockFields(editor: NoteFragment): List<CustomRichEditText> {
        val list = editor.binding.recyclerView
        return (0 until list.childCount).map { list.getChildAt(it) }.sortedBy { it.top }
            .filter { row -> !isInside(editor.editorHeaderView, row) }
            .mapNotNull { row -> find(row, CustomRichEditText::class.java) }
    }

    private fun isInside(view: View, parent: View): Boolean {
        var v: View? = view
        while (v != null) { if (v === parent) return true; v = v.parent as? View }
        return false
    }

    private fun pageBlocks(pageId: String): List<String> = synchronized(Store) {
        Store.get("block", pageId)!!.get("subNodes").strings().map { id ->
            val b = Store.get("block", id)!!
            "${b.get("type")}:${b.getAsJsonObject("data")?.get("segments")?.toString()}:${b.get("status")}"
        }
    }

    private fun pageTitle(pageId: String) = synchronized(Store) { Store.get("block", pageId)!!.getAsJsonObject("data")?.get("segments").toString() }

    @Test
    fun aTitleAndTextTypedIntoThePageAndEnterForANewBlock() {
        val (pageId, editor) = openFirstPage("13800002101")
        val title = editor.editorHeaderView.binding.pageTitleEt
        SignedInStart.type(title, "Trip plan")
        settle(5000) { pageTitle(pageId).contains("Trip plan") }
        println("server title: ${pageTitle(pageId)}")

        enter(title)
        check(settle(3000) { blockFields(editor).isNotEmpty() }) { "no block field after Enter in the title" }
        val first = blockFields(editor).first()
        SignedInStart.type(first, "Pack bags")
        settle(1500)
        enter(first)
        println("after Enter in the block: blocks ${pageBlocks(pageId)}; fields ${blockFields(editor).map { it.text.toString() }}")
        check(settle(3000) { blockFields(editor).size == 2 }) { "no new block after Enter: ${blockFields(editor).map { it.text.toString() }}" }
        assertTrue(pageTitle(pageId).contains("Trip plan"))
        assertEquals(2, pageBlocks(pageId).size)
        assertTrue(pageBlocks(pageId).first().contains("Pack bags"))

        SignedInStart.type(blockFields(editor)[1], "Pack tent")
        settle(1000)

        // The second block indented under the first (the edit bar's align menu) and outdented back.
        val ids = synchronized(Store) { Store.get("block", pageId)!!.get("subNodes").strings() }
        fun parent() = synchronized(Store) { Store.get("block", ids[1])!!.str("parentId") }
        barMenu(editor, field(editor, "Pack tent"), 9, 9, EditEvent.Align, EditEvent.RightIndent)
        println("after indent: parent ${parent()}; page ${pageBlocks(pageId)}")
        assertEquals(ids[0], parent())
        barMenu(editor, field(editor, "Pack tent"), 9, 9, EditEvent.Align, EditEvent.LeftIndent)
        println("after outdent: parent ${parent()}; page ${pageBlocks(pageId)}")
        assertEquals(pageId, parent())

        // Reopened from the drawer, the page shows the same title and blocks.
        val shown = blockFields(editor).map { it.text.toString() }
        val again = reopen("Trip plan")
        println("reopened: ${texts(again.requireView())}")
        assertEquals("Trip plan", again.editorHeaderView.binding.pageTitleEt.text.toString())
        assertEquals(shown, blockFields(again).map { it.text.toString() })
    }

    /** A later start of the app, and the page titled [title] opened from its drawer. */
    private fun reopen(title: String): NoteFragment {
        settle(1200)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        return openPage(SignedInStart.open(SignedInStart.nextStarted()), title)
    }

    /** Taps the edit bar's item of [event] (the bar over the keyboard while a block is edited). */
    private fun editBar(editor: NoteFragment, event: EditEvent) =
        tap(editor.binding.editBar.findViewById(com.next.space.cflow.R.id.editEventList), event)

    private fun index(list: RecyclerView, event: EditEvent) =
        (list.adapter as? BaseAdapter<*, *>)?.data.orEmpty().indexOfFirst { (it as? EditInfo)?.type == event }

    /** Taps the row of [event] in the menu that the edit bar's [opener] shows (opened when not yet shown). */
    private fun popupItem(editor: NoteFragment, opener: EditEvent, event: EditEvent) {
        fun shown() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing }
            ?.let { find(it.contentView, RecyclerView::class.java) { list -> index(list, event) >= 0 } }
        tap(shown() ?: run { editBar(editor, opener); shown() } ?: throw AssertionError("no menu with $event from $opener"), event)
        settle(1500)
    }

    /** Selects [start] to [end] of [field] (a caret where they meet), then taps [event] in the menu of the edit bar's [opener]. */
    private fun barMenu(editor: NoteFragment, field: EditText, start: Int, end: Int, opener: EditEvent, event: EditEvent) {
        selectIn(field, start, end)
        popupItem(editor, opener, event)
    }

    private fun caret(field: EditText) {
        field.requestFocus()
        field.setSelection(field.length())
        settle(300)
    }

    private fun tap(list: RecyclerView, event: EditEvent) {
        val index = index(list, event)
        check(index >= 0) { "the bar has no $event" }
        list.scrollToPosition(index)
        settle(200)
        // (a popup's list may be narrower than its items: scrolled along to the item)
        val item = (list.findViewHolderForAdapterPosition(index) ?: run { list.scrollBy(list.width * 4, 0); settle(300); list.findViewHolderForAdapterPosition(index) })!!.itemView
        println("edit bar $event: shown=${item.isShown} enabled=${item.isEnabled}")
        SignedInStart.click(item)
        settle(800)
    }

    /** Presses the edit bar's item of [event] where the bar shows it now, as a finger does with no swipe along the bar. */
    private fun pressShown(editor: NoteFragment, event: EditEvent) {
        val list = editor.binding.editBar.findViewById<RecyclerView>(com.next.space.cflow.R.id.editEventList)
        val shown = (0 until list.childCount).map { list.getChildAt(it) }.filter { it.isShown && it.getGlobalVisibleRect(android.graphics.Rect()) }
        fun type(item: View) = ((list.adapter as BaseAdapter<*, *>).data.getOrNull(list.getChildAdapterPosition(item)) as? EditInfo)?.type
        SignedInStart.click(shown.firstOrNull { type(it) == event } ?: throw AssertionError("the bar shows no $event: it shows ${shown.map { "${type(it)} ${it.width}x${it.height}" }}"))
        settle(800)
    }

    /** The "/" menu from the edit bar on [field], filtered by [key] typed after the slash. */
    private fun slashMenu(editor: NoteFragment, field: EditText, key: String): PopupWindow? {
        field.requestFocus()
        field.setSelection(field.length())
        settle(300)
        editBar(editor, EditEvent.QuickInsert)
        field.text.insert(field.selectionEnd, key)
        settle(800)
        return shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing }
    }

    /** Picks the row named [name] of the "/" menu. */
    private fun pick(menu: PopupWindow, name: String) {
        val list = find(menu.contentView, RecyclerView::class.java)!!
        println("slash menu: ${texts(list)}")
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(name) }
        SignedInStart.click(row)
        settle(1500)
    }

    private fun types(pageId: String): List<Long> = synchronized(Store) {
        Store.get("block", pageId)!!.get("subNodes").strings().map { Store.get("block", it)!!.get("type").asLong }
    }

    /** The field of the block whose text starts with [text]. */
    private fun field(editor: NoteFragment, text: String) = blockFields(editor).firstOrNull { it.text.toString().startsWith(text) }
        ?: throw AssertionError("no block shows \"$text\": ${blockFields(editor).map { it.text.toString() }}")

    /** The block menu of the row holding [field] (a finger's tap on its "more" button, [more]), then the menu's row [option]. */
    private fun blockMenu(note: FragmentActivity, editor: NoteFragment, field: View, option: Int, title: String? = null, more: Int = com.next.space.cflow.R.id.iv_more) {
        val list = editor.binding.recyclerView
        var row: View = field
        while (row.parent !== list) row = row.parent as View
        if (field is EditText) SignedInStart.touch(field) // a text block shows its more button while its text is focused
        SignedInStart.touch(row.findViewById(more))
        var sheet: BlockSheetOptionDialog? = null
        check(settle(5000) { fragments(note).filterIsInstance<BlockSheetOptionDialog>().firstOrNull { it.dialog?.isShowing == true }?.also { sheet = it } != null }) { "no block menu: ${fragments(note).map { it.javaClass.simpleName }}" }
        println("block menu: ${texts(sheet!!.requireView())}")
        if (title == null) SignedInStart.click(sheet!!.requireView().findViewById(option)) else {
            val list = sheet!!.requireView().findViewById<RecyclerView>(option)
            val i = (list.adapter as BaseAdapter<*, *>).data.indexOfFirst { (it as? android.project.com.editor_provider.model.BlockOptionEntry)?.title == title }
            list.scrollToPosition(i); settle(300)
            SignedInStart.click(list.findViewHolderForAdapterPosition(i)?.itemView?.takeIf { it.height > 0 } ?: throw AssertionError("\"$title\" has no height (its list is ${list.height}px high)"))
        }
        settle(1500)
    }

    @Test
    fun theSlashMenuAddsBlocksTheBlockMenuTurnsDuplicatesAndDeletesAndUndoBringsBack() {
        val (pageId, editor) = openFirstPage("13800002102")
        val note = editor.requireActivity()
        val title = editor.editorHeaderView.binding.pageTitleEt
        SignedInStart.type(title, "Week")
        enter(title)
        check(settle(3000) { blockFields(editor).isNotEmpty() }) { "no block after Enter in the title" }
        SignedInStart.type(blockFields(editor).first(), "Pack bags")
        settle(1000)

        // The harmless mistake: a keyword that no item has closes the menu, the text stays as typed.
        // (Quick insert where the bar shows it as it opens, its items side by side: a finger's first tap)
        caret(field(editor, "Pack bags"))
        pressShown(editor, EditEvent.QuickInsert)
        val menu = popup()
        assertTrue("the \"/\" menu did not open", menu?.isShowing == true)
        assertTrue("the \"/\" menu's rows stand on no background: the page shows through", onBackground(find(menu!!.contentView, RecyclerView::class.java)!!))
        field(editor, "Pack bags").let { it.text!!.insert(it.selectionEnd, "qqzx"); settle(800) }
        assertTrue("the menu stays open for a keyword nothing has", !menu!!.isShowing)
        SignedInStart.type(field(editor, "Pack bags"), "Pack bags")
        settle(1000)

        // Each kind the menu lists makes a block after the one being edited.
        val kinds = listOf(InsertBlockType.InsertBulletList, InsertBlockType.InsertCheckBox, InsertBlockType.InsertH1Title, InsertBlockType.InsertCode, InsertBlockType.InsertLine)
        for (kind in kinds) {
            val name = kind.blockItem.name
            pick(slashMenu(editor, field(editor, "Pack bags"), name) ?: throw AssertionError("no \"/\" menu for $name"), name)
            println("after $name: ${types(pageId)}; fields ${blockFields(editor).map { it.text.toString() }}")
        }
        val made = types(pageId)
        kinds.forEach { assertTrue("the server holds no ${it.blockItem.name}: $made", made.contains(it.blockItem.type.value)) }
        assertEquals("Pack bags", field(editor, "Pack bags").text.toString())
        // a bullet's marker and a to-do's box stand before their text, on its line
        SignedInStart.type(rowOf(editor, BlockType.BulletList).findViewById(com.next.space.cflow.R.id.text), "Tent")
        for ((type, marker) in listOf(BlockType.BulletList to com.next.space.cflow.R.id.iv_point, BlockType.CheckBox to com.next.space.cflow.R.id.checkbox)) {
            val (m, t) = listOf(marker, com.next.space.cflow.R.id.text).map { box(rowOf(editor, type).findViewById(it)) }
            assertTrue("the $type's marker stands at $m, its text at $t", !m.isEmpty && m.right <= t.left && m.top < t.bottom && t.top < m.bottom)
        }
        // the divider block draws its line
        val line = rowOf(editor, BlockType.Line).findViewById<View>(com.next.space.cflow.R.id.line)
        assertTrue("the divider's line is ${line.height}px high", line.height > 0)

        // The block menu: duplicate, delete the copy, undo the delete, turn the block into a to-do.
        val before = pageBlocks(pageId).size
        blockMenu(note, editor, field(editor, "Pack bags"), com.next.space.cflow.R.id.ll_duplicate)
        println("after duplicate: ${pageBlocks(pageId)}")
        assertEquals(before + 1, pageBlocks(pageId).size)
        blockMenu(note, editor, field(editor, "Pack bags"), com.next.space.cflow.R.id.ll_delete)
        println("after delete: ${pageBlocks(pageId)}")
        assertEquals(before, pageBlocks(pageId).size)
        editBar(editor, EditEvent.Undo)
        settle(5000) { pageBlocks(pageId).size == before + 1 }
        settle(1100) // the bar takes one tap a second
        println("after undo: ${pageBlocks(pageId)}")
        assertEquals(before + 1, pageBlocks(pageId).size)
        editBar(editor, EditEvent.Redo)
        settle(5000) { pageBlocks(pageId).size == before }
        println("after redo: ${pageBlocks(pageId)}")
        assertEquals(before, pageBlocks(pageId).size)

        // Typed text: the bar's undo takes it back on the screen and the server, its redo puts it
        // back; the mistake, redo with nothing left to redo: the button is off and nothing changes.
        // (As on a device, the activity names its focused field, which the undo unfocuses first.)
        fun history(event: EditEvent, press: () -> Unit = { editBar(editor, event) }) { shadowOf(note).setCurrentFocus(note.window.decorView.findFocus()); press(); settle(1500) }
        fun shows(text: String) { val held = settle(5000) { pageBlocks(pageId).any { it.contains("\"$text\"") } }; assertTrue("the server holds ${pageBlocks(pageId)}", held); assertEquals(text, field(editor, "Pack bags").text.toString()) }
        SignedInStart.type(field(editor, "Pack bags"), "Pack bags and tent")
        settle(1500)
        shows("Pack bags and tent")
        history(EditEvent.Undo)
        shows("Pack bags")
        caret(blockFields(editor)[1]) // its save on losing focus changes nothing: redo is kept
        history(EditEvent.Redo) { pressShown(editor, EditEvent.Redo) } // beside Undo, no swipe between
        shows("Pack bags and tent")
        val bar = editor.binding.editBar.findViewById<RecyclerView>(com.next.space.cflow.R.id.editEventList)
        assertTrue((bar.adapter as BaseAdapter<*, *>).data.filterIsInstance<EditInfo>().single { it.type == EditEvent.Redo }.isEnabled.not())
        history(EditEvent.Redo)
        shows("Pack bags and tent")

        blockMenu(note, editor, field(editor, "Pack bags"), com.next.space.cflow.R.id.llConversion)
        var turn: BlockConversionFragment? = null
        check(settle(3000) { fragments(note).filterIsInstance<BlockConversionFragment>().firstOrNull { it.view != null }?.also { turn = it } != null }) { "no turn-into list" }
        val kinds2 = turn!!.requireView().findViewById<RecyclerView>(com.next.space.cflow.R.id.blockList)
        settle(1000)
        val h2 = InsertBlockType.InsertH2Title.blockItem.name
        val rows = (0 until kinds2.childCount).map { kinds2.getChildAt(it) }
        SignedInStart.click(rows.firstOrNull { texts(it).contains(h2) } ?: throw AssertionError("turn into lists no $h2: ${texts(kinds2)}"))
        settle(1500)
        println("after turn into: ${pageBlocks(pageId)}")
        val turned = synchronized(Store) { Store.get("block", pageId)!!.get("subNodes").strings().map { Store.get("block", it)!! }.filter { it.toString().contains("Pack bags") }.map { it.get("type").asLong } }
        assertTrue("no heading \"Pack bags\" on the server: $turned", turned.contains(BlockType.Title.value))
        // After a later start the headings show no level mark ("H1", "H2") under their text.
        val later = reopen("Week")
        field(later, "Pack bags")
        val marks = listOf("H1", "H2").flatMap { withText(later.binding.recyclerView, it) }.filter { it.isShown && it.width > 0 }
        assertTrue("the reopened page shows ${marks.map { (it as TextView).text.toString() + " at " + box(it) }}", marks.isEmpty())
    }

    /** The page's blocks as the server holds them (their records). */
    private fun records(pageId: String) = synchronized(Store) { Store.get("block", pageId)!!.get("subNodes").strings().map { Store.get("block", it)!!.deepCopy() } }

    /** Every view under [view] whose text is [text] (shown or not, as in a pager's other pages). */
    private fun withText(view: View, text: String): List<View> = when {
        view is TextView && view.text.toString() == text -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { withText(view.getChildAt(it), text) }
        else -> emptyList()
    }

    /** The row of a list that holds [view]. */
    private fun row(view: View): View { var v = view; while (v.parent !is RecyclerView) v = v.parent as View; return v }

    private fun popup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.takeIf { it.isShowing }

    /** Whether [list] (in a popup, whose window draws no background) stands on a view that draws an opaque one. */
    private fun onBackground(list: View) = generateSequence(list) { it.parent as? View }.any { it.background?.opacity == android.graphics.PixelFormat.OPAQUE }

    /** The segments of the page's first block, as the server holds them. */
    private fun segments(pageId: String) = records(pageId).first().getAsJsonObject("data").getAsJsonArray("segments").map { it.asJsonObject }

    private fun selectIn(field: EditText, start: Int, end: Int = start) { field.requestFocus(); field.setSelection(start, end); settle(300) }

    /** [title] typed into the page's title, Enter, and "Notes" typed into the block that Enter makes. */
    private fun notesUnderTitle(editor: NoteFragment, title: String) {
        val field = editor.editorHeaderView.binding.pageTitleEt
        SignedInStart.type(field, title)
        enter(field)
        check(settle(3000) { blockFields(editor).isNotEmpty() }) { "no block after Enter in the title" }
        SignedInStart.type(blockFields(editor).first(), "Notes")
        settle(1000)
    }

    /** The page's last block of [type], as the server holds it. */
    private fun record(pageId: String, type: BlockType) = records(pageId).lastOrNull { it.get("type").asLong == type.value } ?: throw AssertionError("the server holds no $type: ${types(pageId)}")

    /** A block of [kind] from the "/" menu on the "Notes" line. */
    private fun slash(editor: NoteFragment, kind: InsertBlockType) = kind.blockItem.name.let { pick(slashMenu(editor, field(editor, "Notes"), it)!!, it) }

    @Test
    fun theEditBarStylesAndLinksTextAndItsAtPopupMentionsPagesAndDates() {
        val (pageId, editor) = openFirstPage("13800002103")
        val note = editor.requireActivity()
        val title = editor.editorHeaderView.binding.pageTitleEt
        SignedInStart.type(title, "Errands")
        enter(title)
        check(settle(3000) { blockFields(editor).isNotEmpty() }) { "no block after Enter in the title" }
        SignedInStart.type(blockFields(editor).first(), "Buy milk and eggs")
        settle(1000)

        // Bold over "milk", from the edit bar's text menu.
        barMenu(editor, field(editor, "Buy"), 4, 8, EditEvent.Text, EditEvent.Bold)
        println("after bold: ${segments(pageId)}")
        assertTrue(segments(pageId).any { it.str("text") == "milk" && it.getAsJsonObject("enhancer")?.get("bold")?.asBoolean == true })
        // A font colour over "and": the text menu's colour item, then a text colour of the picker it opens.
        barMenu(editor, field(editor, "Buy"), 9, 12, EditEvent.Text, EditEvent.FontColor)
        var colours: View? = null
        check(settle(5000) { fragments(note).filterIsInstance<com.next.space.cflow.editor.ui.fragment.BlockColorSelectFragment>().firstOrNull()?.view?.findViewById<RecyclerView>(com.next.space.cflow.R.id.textColorRecyclerView)?.takeIf { it.isShown && it.childCount > 2 }?.also { colours = it } != null }) { "no text colours after the colour item" }
        SignedInStart.click((colours as RecyclerView).getChildAt(2))
        check(settle(5000) { segments(pageId).any { it.str("text") == "and" && it.getAsJsonObject("enhancer")?.get("textColor") != null } }) { "the server holds no colour on \"and\": ${segments(pageId)}" }

        // The harmless mistake: with no text selected the text menu offers no Link (its button takes no room); over "eggs" it does.
        fun linkDialog() = fragments(note).filterIsInstance<com.next.space.cflow.editor.ui.dialog.BottomTextInputDialog>().firstOrNull()
        selectIn(field(editor, "Buy"), 3, 3)
        val words = find(popup()?.contentView ?: run { editBar(editor, EditEvent.Text); popup()!!.contentView }, RecyclerView::class.java) { index(it, EditEvent.Link) >= 0 }
            ?: throw AssertionError("no text menu")
        words.scrollToPosition(index(words, EditEvent.Link))
        settle(300)
        assertEquals("Link is offered for no text", 0, words.findViewHolderForAdapterPosition(index(words, EditEvent.Link))?.itemView?.width ?: 0)
        barMenu(editor, field(editor, "Buy"), 13, 17, EditEvent.Text, EditEvent.Link)
        val link = linkDialog()!!.dialog!!.window!!.decorView
        SignedInStart.type(link.findViewById(com.next.space.cflow.R.id.editLink), "https://shop.test/eggs")
        SignedInStart.click(link.findViewById(com.next.space.cflow.R.id.btnSend))
        settle(1500)
        println("after link: ${segments(pageId)}")
        assertTrue(segments(pageId).any { it.str("text") == "eggs" && it.str("url") == "https://shop.test/eggs" })

        // "@" from the edit bar: a page of the popup's list (this page, visited last), then today's date.
        fun at() { field(editor, "Buy").let { selectIn(it, it.length()) }; editBar(editor, EditEvent.At); check(settle(5000) { popup() is com.next.space.cflow.editor.ui.dialog.AtTipsPopupWindow }) { "no @ popup" } }
        // The popup's tab [tab] tapped; [view] (in the popup's [root], null until it is there: the page list loads) on its page once the pager has slid there: its row stands at the window's start (as the popup's window is drawn).
        fun atPage(tab: Int, view: (View) -> View?): View {
            val root = popup()!!.contentView
            val title = withText(root, note.getString(tab)).first()
            SignedInStart.click(title.parent as View, title)
            check(settle(10000) { drawn(root); view(root)?.let { v -> IntArray(2).also { (generateSequence(v) { it.parent as? View }.firstOrNull { it.parent is RecyclerView } ?: v).getLocationInWindow(it) }[0] == 0 } == true }) { "the popup's ${note.getString(tab)} page did not slide in: ${texts(root)}" }
            return view(root)!!
        }
        at()
        assertTrue("the \"@\" popup's rows stand on no background: the page shows through", onBackground(find(popup()!!.contentView, RecyclerView::class.java)!!))
        // (the list may be the one that the app cached when the page was opened, under its first title)
        SignedInStart.click(row(atPage(com.next.space.cflow.R.string.page) { withText(it, "Errands").firstOrNull() ?: withText(it, "Getting started").firstOrNull() }))
        settle(1500)
        at()
        SignedInStart.click(atPage(com.next.space.cflow.R.string.tableresourceext_kt_str_2) { it.findViewById(com.next.space.cflow.R.id.current_date_tv) })
        settle(1500)
        println("after mentions: ${segments(pageId)}")
        assertTrue(segments(pageId).any { it.str("uuid") == pageId })
        val today = java.text.SimpleDateFormat("yyyy/MM/dd").format(java.util.Date())
        assertTrue(segments(pageId).any { it.str("startDate") == today })
        // "@" a custom date with a reminder: "1 days before" from the reminder sheet, closed with Back (it has no close button).
        at()
        SignedInStart.click(atPage(com.next.space.cflow.R.string.tableresourceext_kt_str_2) { it.findViewById(com.next.space.cflow.R.id.current_custom_time_tv) })
        val picker = SignedInStart.dialog(note, com.next.space.calendar.view.CalendarPickerDialogFragment::class.java).requireView()
        SignedInStart.click(picker.findViewById(com.next.space.cflow.R.id.set_reminder))
        val dayBefore = note.getString(com.next.space.cflow.R.string.calendar_picker_reminder_days_before, 1)
        SignedInStart.tap(note, dayBefore)
        fragments(note).filterIsInstance<com.next.space.cflow.arch.dialog.SimpleHalfBottomPickerDialog<*>>().single().dialog!!.onBackPressed()
        settle(1000)
        assertEquals(dayBefore, picker.findViewById<TextView>(com.next.space.cflow.R.id.tv_reminder_time).text.toString())
        SignedInStart.click(picker.findViewById(com.next.space.cflow.R.id.action_btn))
        settle(1500)
        println("after the reminder: ${segments(pageId)}")
        assertTrue(segments(pageId).any { it.getAsJsonObject("reminder")?.get("value")?.asInt == 1 })

        // Reopened, the block shows the same text with its styles.
        val shown = field(editor, "Buy").text.toString()
        val again = field(reopen("Errands"), "Buy")
        val spans = again.text!!.getSpans(0, again.length(), Any::class.java).map { it.javaClass.simpleName }
        println("reopened: ${again.text} $spans")
        // (a mention picked from the popup's cached list shows the page's first title until it is bound again)
        assertEquals(shown.replace("‣Getting started", "‣Errands"), again.text.toString())
        assertTrue(spans.containsAll(listOf("BoldSpan", "LinkSpan", "DateSpan")))
    }

    /** A URL pasted with Ctrl+V over text selected backwards (Shift+Left from its end) links that text. */
    @Test
    fun aUrlPastedWithCtrlVOverTextSelectedBackwardsLinksIt() {
        val (pageId, editor) = openFirstPage("13800002161")
        val title = editor.editorHeaderView.binding.pageTitleEt
        SignedInStart.type(title, "Errands")
        enter(title)
        check(settle(3000) { blockFields(editor).isNotEmpty() }) { "no block after Enter in the title" }
        SignedInStart.type(blockFields(editor).first(), "Buy milk and eggs")
        settle(1000)
        (RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager)
            .setPrimaryClip(android.content.ClipData.newPlainText("", "https://shop.test/eggs"))
        val field = field(editor, "Buy")
        selectIn(field, 17, 13)
        val now = android.os.SystemClock.uptimeMillis()
        field.dispatchKeyEventPreIme(android.view.KeyEvent(now, now, android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_V, 0,
            android.view.KeyEvent.META_CTRL_ON or android.view.KeyEvent.META_CTRL_LEFT_ON))
        check(settle(10000) { segments(pageId).any { it.str("text") == "eggs" && it.str("url") == "https://shop.test/eggs" } }) {
            "\"eggs\" selected backwards got no link from Ctrl+V: ${segments(pageId)}"
        }
    }

    /** A bullet's list format sheet that the system restores (it lost its block) closes. */
    @Test
    fun aListFormatSheetTheSystemRestoresCloses() {
        val (_, editor) = openFirstPage("13800002111")
        val note = editor.requireActivity() as NoteActivity
        notesUnderTitle(editor, "Trip")
        slash(editor, InsertBlockType.InsertBulletList)
        SignedInStart.type(rowOf(editor, BlockType.BulletList).findViewById(com.next.space.cflow.R.id.text), "Tent")
        blockMenu(note, editor, field(editor, "Tent"), com.next.space.cflow.R.id.recyclerView, note.getString(com.next.space.cflow.R.string.editor_block_option_list_format), com.next.space.cflow.R.id.icon_more)
        val again = SignedInStart.restored(SignedInStart.dialog(note, com.next.space.cflow.editor.ui.dialog.ListFormatDialog::class.java))
        assertTrue(again.dialog?.isShowing != true && !again.isAdded)
    }

    /** A code block's page closed at once after its code changed (within its half-second wait): the server holds the code. */
    @Test
    fun aCodePageClosedRightAfterItsCodeChangedSavesIt() {
        val (pageId, editor) = openFirstPage("13800002115")
        notesUnderTitle(editor, "Snippets")
        slash(editor, InsertBlockType.InsertCode)
        val code = record(pageId, BlockType.CODE)
        com.next.space.cflow.editor.ui.activity.CodeEditorActivity.start(editor.requireActivity(), code.str("uuid")!!)
        val page = Robolectric.buildActivity(com.next.space.cflow.editor.ui.activity.CodeEditorActivity::class.java, SignedInStart.nextStarted()).setup()
        settle(1000)
        (shadowOf(page.get().findViewById<android.webkit.WebView>(com.next.space.cflow.R.id.codemirror)).getJavascriptInterface("bridge") as com.next.space.cflow.editor.ui.widget.JSBridge).onContentChange("print(7)", 1)
        shadowOf(android.os.Looper.getMainLooper()).idle() // the change reaches the screen's thread, the half second not yet past
        page.pause().stop().destroy()
        fun saved() = records(pageId).single { it.str("uuid") == code.str("uuid") }.getAsJsonObject("data").getAsJsonArray("segments")?.joinToString("") { it.asJsonObject.str("text").orEmpty() }
        check(settle(5000) { saved() == "print(7)" }) { "the server holds the code \"${saved()}\"" }
    }

    /** A page's drawn content that the system restores shows the same page. */
    @Test
    fun aPagesDrawnContentTheSystemRestoresShowsTheSamePage() {
        val (pageId, editor) = openFirstPage("13800002116")
        val note = editor.requireActivity()
        val content = com.next.space.cflow.editor.ui.fragment.NoteContentFragment(pageId)
        note.supportFragmentManager.beginTransaction().add(android.R.id.content, content).commitNow()
        settle(1000)
        val again = SignedInStart.restored(content) { note.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow() }
        assertTrue("the restored content shows page \"${again.pageId}\"", again.isResumed && again.pageId == pageId)
    }

    /** The reminder picker of an "@" date that the system restores (it lost its options and callback) closes. */
    @Test
    fun aReminderPickerTheSystemRestoresCloses() {
        val (_, editor) = openFirstPage("13800002112")
        val note = editor.requireActivity() as NoteActivity
        notesUnderTitle(editor, "Trip")
        field(editor, "Notes").let { selectIn(it, it.length()) }
        editBar(editor, EditEvent.At)
        check(settle(5000) { popup() is com.next.space.cflow.editor.ui.dialog.AtTipsPopupWindow }) { "no @ popup" }
        val root = popup()!!.contentView
        val tab = withText(root, note.getString(com.next.space.cflow.R.string.tableresourceext_kt_str_2)).first()
        SignedInStart.click(tab.parent as View, tab)
        var custom: View? = null
        check(settle(10000) { drawn(root); root.findViewById<View>(com.next.space.cflow.R.id.current_custom_time_tv)?.also { custom = it }?.let { v -> IntArray(2).also { (generateSequence(v) { it.parent as? View }.firstOrNull { it.parent is RecyclerView } ?: v).getLocationInWindow(it) }[0] == 0 } == true }) { "the popup's date page did not slide in: ${texts(root)}" }
        SignedInStart.click(custom!!)
        val picker = SignedInStart.dialog(note, com.next.space.calendar.view.CalendarPickerDialogFragment::class.java).requireView()
        SignedInStart.click(picker.findViewById(com.next.space.cflow.R.id.set_reminder))
        var reminders: androidx.fragment.app.DialogFragment? = null
        check(settle(3000) { fragments(note).firstOrNull { it is com.next.space.cflow.arch.dialog.SimpleHalfBottomPickerDialog<*> && it.dialog?.isShowing == true }?.also { reminders = it as androidx.fragment.app.DialogFragment } != null }) { "no reminder picker" }
        val again = SignedInStart.restored(reminders!!)
        assertTrue(again.dialog?.isShowing != true && !again.isAdded)
    }

    /** The row of the page list whose block has [type]. */
    private fun rowOf(editor: NoteFragment, type: BlockType): View {
        val list = editor.binding.recyclerView
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { (list.getChildViewHolder(it) as? com.next.space.cflow.editor.ui.view.viewHolder.BaseEditorBlockViewHolder)?.itemData?.block?.type == type }
            ?: throw AssertionError("the page shows no $type")
    }

    @Test
    fun theMenusOtherKindsTheBlockMenuColourAndMoveAndTheCodePage() {
        val (pageId, editor) = openFirstPage("13800002104")
        val note = editor.requireActivity()
        notesUnderTitle(editor, "Lab")
        fun text(type: BlockType) = record(pageId, type).getAsJsonObject("data").getAsJsonArray("segments").joinToString("") { it.asJsonObject.str("text").orEmpty() }

        // "/": an equation, its editor taking a formula; a sync block (with its first text block).
        slash(editor, InsertBlockType.InsertEquation)
        SignedInStart.click(rowOf(editor, BlockType.EQUATION).findViewById(com.next.space.cflow.R.id.clickView))
        settle(1500)
        val formula = fragments(note).filterIsInstance<com.next.space.cflow.editor.ui.dialog.EquationInputDialog>().single().requireView()
        SignedInStart.type(formula.findViewById(com.next.space.cflow.R.id.input_et), "E=mc^2")
        // its send shows art and a word
        val send = formula.findViewById<android.widget.ImageView>(com.next.space.cflow.R.id.btnSend)
        assertTrue("send ${send.width}x${send.height} ${send.contentDescription}", send.isShown && send.width > 0 && send.drawable != null && !send.contentDescription.isNullOrEmpty())
        SignedInStart.click(send)
        settle(1500)
        assertEquals("E=mc^2", text(BlockType.EQUATION))
        slash(editor, InsertBlockType.InsertSyncBlock)
        assertEquals(1, record(pageId, BlockType.SYNC_CONTAINER).get("subNodes").strings().size)

        // "+" (the edit bar's insert panel): a simple table (two columns, three rows), a link to a page.
        for (kind in listOf(InsertBlockType.InsertTable, InsertBlockType.InsertLinkPage)) {
            // (the page stays where the table's focused cell scrolled it: back to its top for "Notes")
            editor.binding.recyclerView.scrollToPosition(0)
            settle(500)
            caret(field(editor, "Notes"))
            insertFromPanel(note, editor, kind)
            if (kind == InsertBlockType.InsertTable) assertTrue("the table's first cell has no focus", settle(10000) { runCatching { find(rowOf(editor, BlockType.TABLE_ROW), EditText::class.java)?.hasFocus() == true }.getOrDefault(false) })
        }
        val table = record(pageId, BlockType.TABLE)
        assertEquals(3, table.get("subNodes").strings().size)
        assertEquals(2, table.getAsJsonObject("data").getAsJsonObject("format").get("tableBlockColumnOrder").strings().size)
        // A cell typed into: the table's first row holds the text under the first column.
        SignedInStart.type(find(rowOf(editor, BlockType.TABLE_ROW), EditText::class.java)!!, "Milk")
        settle(2000)
        val row = synchronized(Store) { Store.get("block", table.get("subNodes").strings().first())!!.deepCopy() }
        val column = table.getAsJsonObject("data").getAsJsonObject("format").get("tableBlockColumnOrder").strings().first()
        assertEquals("Milk", row.getAsJsonObject("data").getAsJsonObject("collectionProperties").getAsJsonArray(column)[0].asJsonObject.str("text"))
        SignedInStart.dialog(note, com.next.space.cflow.editor.ui.dialog.SelectPageDialog::class.java)
        SignedInStart.tap(note, "Lab")
        settle(1500)
        assertEquals(pageId, record(pageId, BlockType.Ref).getAsJsonObject("data").getAsJsonObject("ref").str("uuid"))

        // A code block just added shows its code field (a web view: its frame is set by the web engine,
        // absent here, so its measured size is read); the code typed (as its CodeMirror page reports
        // it) reaches the server; code of more than 51 lines shows its page's link.
        slash(editor, InsertBlockType.InsertCode)
        fun codeField() = rowOf(editor, BlockType.CODE).findViewById<android.webkit.WebView>(com.next.space.cflow.R.id.codemirror) // the row may be bound anew on the server's echo
        check(settle(3000) { codeField().let { it.isShown && it.measuredHeight >= 8 } }) { "the new code block's code field measures ${codeField().measuredWidth}x${codeField().measuredHeight}, shown=${codeField().isShown}" }
        val lines = (1..52).joinToString("\n") { "print($it)" }
        check(settle(8000) { (shadowOf(codeField()).getJavascriptInterface("bridge") as com.next.space.cflow.editor.ui.widget.JSBridge).onContentChange(lines, 52); runCatching { text(BlockType.CODE) }.getOrNull() == lines }) { "the server holds no typed code: ${record(pageId, BlockType.CODE)}" }
        // The code block's page (CodeMirror in a web view): what its script reports reaches the block.
        val more = rowOf(editor, BlockType.CODE).findViewById<View>(com.next.space.cflow.R.id.codeMore)
        check(settle(5000) { more.isShown }) { "a code block of 52 lines shows no link to its page" }
        SignedInStart.click(more)
        val page = SignedInStart.open<com.next.space.cflow.editor.ui.activity.CodeEditorActivity>(SignedInStart.nextStarted())
        val web = shadowOf(page.findViewById<android.webkit.WebView>(com.next.space.cflow.R.id.codemirror))
        assertTrue(web.lastLoadedUrl.startsWith("file:///android_asset/codemirror/index.html"))
        (web.getJavascriptInterface("bridge") as com.next.space.cflow.editor.ui.widget.JSBridge).onContentChange("print(42)", 1)
        settle(1500)
        assertEquals("print(42)", text(BlockType.CODE))
        page.finish(); settle(800)

        // The block menu: a background colour.
        blockMenu(note, editor, field(editor, "Notes"), com.next.space.cflow.R.id.recyclerView, note.getString(com.next.space.cflow.R.string.editor_block_option_background))
        val colours = fragments(note).filterIsInstance<com.next.space.cflow.editor.ui.fragment.BlockColorSelectFragment>().single().requireView()
        SignedInStart.click(colours.findViewById<RecyclerView>(com.next.space.cflow.R.id.bgColorRecyclerView).getChildAt(2))
        settle(1500)
        val notes = records(pageId).first { it.toString().contains("\"Notes\"") }
        assertTrue(notes.str("backgroundColor").orEmpty().isNotEmpty())
        fragments(note).filterIsInstance<androidx.fragment.app.DialogFragment>().forEach { it.dismiss() }
        settle(500)
        // On the drawn page the colour stands behind the block.
        val coloured = row(field(editor, "Notes"))
        val colour = com.next.space.block.common.color.BaseColorList.getBackgroundColor((editor.binding.recyclerView.getChildViewHolder(coloured) as com.next.space.cflow.editor.ui.view.viewHolder.BaseEditorBlockViewHolder).itemData!!.block.backgroundColor)
        val block = box(coloured.findViewById(com.next.space.cflow.R.id.indentView))
        val behind = drawn(coloured).let { shot -> (block.left until block.right).sumOf { x -> (block.top until block.bottom).count { y -> shot.getPixel(x, y) == colour } } }
        assertTrue("${Integer.toHexString(colour)} is drawn on $behind pixels behind the coloured block ($block)", behind > block.width() * block.height() / 2)

        // A heading (H1) given a background colour from the block menu by a finger: the colour stands behind its words, its row not mostly blank above them.
        slash(editor, InsertBlockType.InsertH1Title)
        SignedInStart.type(rowOf(editor, BlockType.Title).findViewById(com.next.space.cflow.R.id.text), "Chapter")
        blockMenu(note, editor, field(editor, "Chapter"), com.next.space.cflow.R.id.recyclerView, note.getString(com.next.space.cflow.R.string.editor_block_option_background))
        SignedInStart.touch(fragments(note).filterIsInstance<com.next.space.cflow.editor.ui.fragment.BlockColorSelectFragment>().single().requireView().findViewById<RecyclerView>(com.next.space.cflow.R.id.bgColorRecyclerView).getChildAt(2), 1500)
        assertTrue(records(pageId).first { it.toString().contains("\"Chapter\"") }.str("backgroundColor").orEmpty().isNotEmpty())
        fragments(note).filterIsInstance<androidx.fragment.app.DialogFragment>().forEach { it.dismiss() }
        settle(500)
        val heading = row(field(editor, "Chapter"))
        val hue = com.next.space.block.common.color.BaseColorList.getBackgroundColor((editor.binding.recyclerView.getChildViewHolder(heading) as com.next.space.cflow.editor.ui.view.viewHolder.BaseEditorBlockViewHolder).itemData!!.block.backgroundColor)
        val (headingRow, headingWords) = listOf(heading, heading.findViewById<View>(com.next.space.cflow.R.id.text)).map { box(it) }
        val painted = drawn(heading).let { shot -> (headingWords.left until headingWords.right).sumOf { x -> (headingWords.top until headingWords.bottom).count { y -> shot.getPixel(x, y) == hue } } }
        assertTrue("${Integer.toHexString(hue)} is drawn on $painted pixels behind the heading's words ($headingWords, its row $headingRow)", painted > headingWords.width() * headingWords.height() / 2 && (headingWords.top - headingRow.top) * 2 < headingRow.height())

        // "/" a quote (its words with no letter standing above the others): its bar drawn beside its text, not under it.
        slash(editor, InsertBlockType.InsertQuoteText)
        SignedInStart.type(rowOf(editor, BlockType.QuoteText).findViewById(com.next.space.cflow.R.id.text), "ocean wave")
        caret(field(editor, "Notes"))
        val quote = rowOf(editor, BlockType.QuoteText)
        val (group, words) = listOf(com.next.space.cflow.R.id.indentView, com.next.space.cflow.R.id.text).map { box(quote.findViewById(it)) }
        val shot = drawn(quote)
        val dp = quote.resources.displayMetrics.density
        val bar = (group.left until group.right).filter { x -> ((group.top + 6 * dp).toInt() until (group.bottom - 6 * dp).toInt()).all { y -> shot.getPixel(x, y) != shot.getPixel(group.left, group.top) } }
        assertTrue("the quote's bar is drawn at x $bar, its text from x ${words.left} (the row ${group})", bar.isNotEmpty() && bar.last() < words.left)

        // "/" a toggle: its triangle drawn one way closed and another once a finger's tap opens it.
        slash(editor, InsertBlockType.InsertToggleList)
        fun toggle() = editor.binding.recyclerView.getChildViewHolder(rowOf(editor, BlockType.ToggleList)) as com.next.space.cflow.editor.ui.view.viewHolder.BaseEditorBlockViewHolder
        fun triangle() = toggle().itemView.findViewById<View>(com.next.space.cflow.R.id.iv_triangle)
        fun looks() = box(triangle()).let { b -> drawn(triangle()).let { shot -> b to (b.left until b.right).map { x -> (b.top until b.bottom).map { y -> shot.getPixel(x, y) } } } }
        val closed = looks()
        SignedInStart.touch(triangle())
        check(settle(5000) { toggle().itemData!!.block.isToggleOpen }) { "a tap on the triangle leaves the toggle closed" }
        settle(5000) { looks() != closed }
        assertTrue("the triangle is drawn alike closed and open, at ${closed.first}", looks() != closed)

        // The block menu: move down, one place on the server; "Move to" lists the pages to move to.
        fun place() = records(pageId).indexOfFirst { it.toString().contains("\"Notes\"") }
        val at = place()
        blockMenu(note, editor, field(editor, "Notes"), com.next.space.cflow.R.id.recyclerView, note.getString(com.next.space.cflow.R.string.editor_block_option_move_down))
        assertEquals(at + 1, place())
        // "/" Page: a sub-page of Lab, its title typed into the card's field.
        slash(editor, InsertBlockType.InsertPage)
        val sub = record(pageId, BlockType.Page).str("uuid")!!
        val hint = note.getString(com.next.space.cflow.R.string.editor_str_page_default_name)
        val subTitle = find(rowOf(editor, BlockType.Page), EditText::class.java) { it.hint == hint }!!
        SignedInStart.type(subTitle, "Shelf")
        // The sub-page's block menu right after its title is typed (a finger on the row's more): its page style entry, below the options, opens the page style sheet.
        check(subTitle.hasFocus()) { "the sub-page's title has no focus" }
        blockMenu(note, editor, rowOf(editor, BlockType.Page), com.next.space.cflow.R.id.ref_item, note.getString(com.next.space.cflow.R.string.blocksheetoptiondialog_kt_str_0), com.next.space.cflow.R.id.iconMore)
        check(settle(5000) { fragments(note).any { it is com.next.space.cflow.editor.ui.dialog.SubPageStyleSettingFragment && it.view?.isShown == true } }) { "no page style sheet: ${fragments(note).map { it.javaClass.simpleName }}" }
        // A finger on Large card shows the card styles (the server holds the large card); one on the second style saves it.
        val style = fragments(note).filterIsInstance<com.next.space.cflow.editor.ui.dialog.SubPageStyleSettingFragment>().single().requireView()
        fun format() = synchronized(Store) { Store.get("block", sub)!!.getAsJsonObject("data")?.getAsJsonObject("format")?.getAsJsonObject("cardFormat")?.deepCopy() }
        val large = note.getString(com.next.space.cflow.R.string.fragment_sub_page_style_setting_large)
        SignedInStart.touch(find(style, android.widget.RadioButton::class.java) { it.text.toString() == large } ?: throw AssertionError("no \"$large\": ${texts(style)}"))
        val cards = style.findViewById<RecyclerView>(com.next.space.cflow.R.id.cardStyleList)
        check(settle(10000) { cards.childCount > 1 && cards.getChildAt(1).height > 0 }) { "no card styles shown; the server holds ${format()}" }
        assertEquals("large", format()?.str("showType"))
        SignedInStart.touch(cards.getChildAt(1))
        check(settle(10000) { format()?.str("cardStyle") == "fill" }) { "the card style is not saved: ${format()}" }
        fragments(note).filterIsInstance<androidx.fragment.app.DialogFragment>().forEach { it.dismiss() }
        settle(500)
        assertEquals("Shelf", text(BlockType.Page))
        // "Move to", the sheet's page tree: the space's group is refused for a text block (the
        // mistake: the sheet closes, the block stays); Lab opened shows its sub-page, Notes moved there.
        fun moveTo(): RecyclerView {
            blockMenu(note, editor, field(editor, "Notes"), com.next.space.cflow.R.id.recyclerView, note.getString(com.next.space.cflow.R.string.move_to))
            SignedInStart.tap(note, note.getString(com.next.space.cflow.R.string.table_of_contents))
            val tree = fragments(note).filterIsInstance<com.next.space.cflow.editor.ui.fragment.BlockMoveSelectListFragment>().single { it.requireArguments().getInt("type_key") == 2 }
            val list = tree.requireView().findViewById<RecyclerView>(com.next.space.cflow.R.id.recycler_view)
            // the sheet's pager slides to the tree as its window is drawn
            check(settle(5000) { drawn(list); IntArray(2).also { list.getLocationInWindow(it) }[0] == 0 }) { "the tree did not slide in" }
            return list.also { println("move tree: ${texts(it)}") }
        }
        SignedInStart.click(moveTo().findViewById(com.next.space.cflow.R.id.tvGroupTitle))
        settle(1000)
        assertTrue(com.next.space.cflow.user.Screens.toast().orEmpty().contains(note.getString(com.next.space.cflow.R.string.space_page)))
        assertEquals(pageId, records(pageId).first { it.toString().contains("\"Notes\"") }.str("parentId"))
        val tree = moveTo()
        SignedInStart.click(row(withText(tree, "Lab").single()).findViewById(com.next.space.cflow.R.id.ivTriangle))
        check(settle(10000) { withText(tree, "Shelf").isNotEmpty() }) { "Lab opened shows no Shelf: ${texts(tree)}" }
        println("move tree opened: ${texts(tree)}")
        SignedInStart.click(withText(tree, "Shelf").single())
        SignedInStart.tap(note, note.getString(com.next.space.cflow.R.string.confirm))
        settle(2000)
        val moved = synchronized(Store) { Store.get("block", sub)!!.get("subNodes").strings().map { Store.get("block", it)!!.deepCopy() } }
        println("after move: the sub-page holds $moved; Lab ${types(pageId)}; fields ${blockFields(editor).map { it.text.toString() }}")
        assertTrue(moved.single().toString().contains("\"Notes\""))
        assertEquals(sub, moved.single().str("parentId"))
        assertTrue(records(pageId).none { it.toString().contains("\"Notes\"") })
        assertTrue(blockFields(editor).none { it.text.toString() == "Notes" })
    }

    /** [count] plain rows [rowHeight] px high, all in one menu group. */
    private class GroupRows(private val count: Int, private val rowHeight: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        com.next.space.cflow.arch.recycleview.decoration.MenuItemDecoration.MenuItemInfoProviderAdapter {
        override fun getItemCount() = count
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(View(parent.context).apply { layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight) }) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        override fun isGroupFirst(position: Int) = position == 0
        override fun isGroupLast(position: Int) = position == count - 1
    }

    /** A list 400 px wide and [height] px high showing [rows] with [decoration], laid out. */
    private fun laidOut(rows: RecyclerView.Adapter<*>, height: Int, decoration: RecyclerView.ItemDecoration) = RecyclerView(RuntimeEnvironment.getApplication()).apply {
        layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
        adapter = rows
        addItemDecoration(decoration)
        measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        layout(0, 0, 400, height)
    }

    /** The block menu's decoration over one group of three rows: the line above the last row fills the gap left above it. */
    @Test
    fun aMenuGroupsDividerFillsTheGapAboveItsRow() {
        val decoration = com.next.space.cflow.arch.recycleview.decoration.MenuItemDecoration(RuntimeEnvironment.getApplication())
        val list = laidOut(GroupRows(3, 100), 400, decoration)
        decoration.onDrawOver(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(400, 400, android.graphics.Bitmap.Config.ARGB_8888)), list, RecyclerView.State())
        val last = list.getChildAt(2)
        assertEquals(android.graphics.Rect(0, last.top - decoration.dividerHeight, 400, last.top), decoration.drawable.bounds)
    }

    /** The block menu's decoration over one group of ten rows, scrolled past its first two: the middle rows shown get the group's background. */
    @Test
    fun aMenuGroupsMiddleRowsGetItsBackgroundWithItsFirstRowScrolledOff() {
        val decoration = com.next.space.cflow.arch.recycleview.decoration.MenuItemDecoration(RuntimeEnvironment.getApplication())
        val list = laidOut(GroupRows(10, 100), 400, decoration)
        list.scrollBy(0, 250)
        val shot = android.graphics.Bitmap.createBitmap(400, 400, android.graphics.Bitmap.Config.ARGB_8888)
        decoration.onDraw(android.graphics.Canvas(shot), list, RecyclerView.State())
        assertEquals(decoration.bgColor, shot.getPixel(200, 200))
    }

    /** A SeekBar with a thumb, made by the skin's own inflater: a skin change sets its thumb again. */
    @Test
    fun aSkinChangeSetsTheThumbOfASeekBarItsInflaterMade() {
        val context = RuntimeEnvironment.getApplication()
        val attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.thumb, "@drawable/shape_block_color_circle").build()
        val bar = com.next.space.cflow.arch.skin.SkinDynamicInflater().createView(context, "android.widget.SeekBar", attrs) as android.widget.SeekBar
        bar.thumb = null
        com.next.space.cflow.arch.skin.skinCallbacks[bar]!!.values.forEach { it(bar) }
        assertTrue("the skin change left the thumb unset", bar.thumb != null)
    }

    /** The page list's layout manager with a 10 px decoration above each 100 px row, scrolled 50 px: the floating copy of the group's header row is 100 px high, as the row. */
    @Test
    fun aFloatingHeaderUnderADecorationKeepsItsRowsHeight() {
        val context = RuntimeEnvironment.getApplication()
        class Header(view: View) : RecyclerView.ViewHolder(view), androidx.recyclerview.widget.FloatingHeaderLinearLayoutManager.FloatingHeaderViewHolder {
            override fun getGroupItemCount() = 5
        }
        val list = RecyclerView(context).apply { layoutManager = androidx.recyclerview.widget.FloatingHeaderLinearLayoutManager(context) }
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 20
            override fun getItemViewType(position: Int) = if (position == 0) 1 else 0
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val row = View(parent.context).apply { layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100) }
                return if (viewType == 1) Header(row) else object : RecyclerView.ViewHolder(row) {}
            }
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }
        list.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: android.graphics.Rect, view: View, parent: RecyclerView, state: RecyclerView.State) { outRect.top = 10 }
        })
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(450, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 400, 450)
        list.scrollBy(0, 50)
        assertEquals(listOf(100, 100), (0 until list.childCount).map { list.getChildAt(it) }.filter { list.getChildViewHolder(it) is Header }.map { it.height })
    }

    /** The cover catalogue's group decoration made with a colour (no titles): the line above a row is drawn in that colour. */
    @Test
    fun aColourGroupDecorationDrawsItsLineAboveARow() {
        val decoration = com.next.space.adapter.FloatingItemDecoration(RuntimeEnvironment.getApplication(), android.graphics.Color.RED)
        val list = laidOut(GroupRows(3, 100), 400, decoration)
        val shot = android.graphics.Bitmap.createBitmap(400, 400, android.graphics.Bitmap.Config.ARGB_8888)
        decoration.onDraw(android.graphics.Canvas(shot), list, RecyclerView.State())
        assertEquals(android.graphics.Color.RED, shot.getPixel(200, list.getChildAt(1).top - 1))
    }

    /** The page list (a HookRecyclerView) in a scroll view: a nested child's gesture that ends also ends the list's nested scroll with the scroll view. */
    @Test
    fun aNestedGestureThatEndsInThePageListEndsItsOwnWithTheScrollViewAbove() {
        val context = RuntimeEnvironment.getApplication()
        val outer = androidx.core.widget.NestedScrollView(context)
        val list = androidx.recyclerview.widget.HookRecyclerView(context).apply { layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context) }
        outer.addView(list)
        val child = View(context)
        list.onNestedScrollAccepted(child, child, androidx.core.view.ViewCompat.SCROLL_AXIS_VERTICAL, androidx.core.view.ViewCompat.TYPE_TOUCH)
        check(outer.nestedScrollAxes == androidx.core.view.ViewCompat.SCROLL_AXIS_VERTICAL) { "the scroll view took no nested scroll from the list" }
        list.onStopNestedScroll(child, androidx.core.view.ViewCompat.TYPE_TOUCH)
        assertEquals(androidx.core.view.ViewCompat.SCROLL_AXIS_NONE, outer.nestedScrollAxes)
        assertEquals(false, list.hasNestedScrollingParent(androidx.core.view.ViewCompat.TYPE_TOUCH))
    }

    /** A block's background view 300 px below the top of its row, showing the drop line: the line is drawn at the view's own bottom. */
    @Test
    fun aBlocksDropLineIsDrawnAtItsOwnBottomBelowTheTopOfItsRow() {
        val context = RuntimeEnvironment.getApplication()
        val view = com.next.space.cflow.editor.ui.widget.GroupBackgroundView(context)
        val row = android.widget.FrameLayout(context)
        row.addView(view, android.widget.FrameLayout.LayoutParams(400, 100).apply { topMargin = 300 })
        row.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        row.layout(0, 0, 400, 400)
        view.showAcceptBlockDropIndicatorLine = true
        val shot = android.graphics.Bitmap.createBitmap(400, 100, android.graphics.Bitmap.Config.ARGB_8888)
        view.draw(android.graphics.Canvas(shot))
        val drawn = (0 until 100).filter { android.graphics.Color.alpha(shot.getPixel(200, it)) != 0 }
        assertTrue("the drop line is drawn in the view's rows $drawn", drawn.isNotEmpty() && drawn.all { it >= 90 })
    }

    /** Fires what a web view's loaded page reports (CodeMirror's page finished, KaTeX's progress at 100); gives its script calls. */
    private fun loaded(web: android.webkit.WebView): org.robolectric.shadows.ShadowWebView {
        shadowOf(web).webViewClient?.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        shadowOf(web).webChromeClient?.onProgressChanged(web, 100)
        settle(500)
        return shadowOf(web)
    }

    @Test
    fun aCodeLanguageAFormulaWithABackslashAnEmbedAnInlineEmojiAndACataloguePageCover() {
        // The operator's cover catalogue: a group holding a 4x2 PNG in the storage.
        val cover = "covers/lake.png"
        val (pageId, editor) = openFirstPage("13800002105") {
            val png = java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(java.awt.image.BufferedImage(4, 2, java.awt.image.BufferedImage.TYPE_INT_RGB).apply { for (x in 0 until 4) for (y in 0 until 2) setRGB(x, y, 0x3366cc) }, "png", it) }.toByteArray()
            java.io.File(server.FileRoutes.storage, "covers/$cover").apply { parentFile!!.mkdirs() }.writeBytes(png)
            synchronized(Store) {
                Store.put("file", cover, com.google.gson.JsonObject().apply { addProperty("ossName", cover); addProperty("bucket", "covers"); addProperty("mimeType", "image/png") })
                Store.put("config", "cover", com.google.gson.JsonObject().apply { add("Nature", server.jsonArray(cover)) })
            }
        }
        val note = editor.requireActivity()
        notesUnderTitle(editor, "Blocks")
        fun <T : androidx.fragment.app.DialogFragment> sheet(type: Class<T>): T {
            var shown: T? = null // (shown once the app has read what it needs: a code block's language sheet after its permission)
            check(settle(10000) { fragments(note).filterIsInstance(type).singleOrNull { it.dialog?.isShowing == true }?.also { shown = it } != null }) { "no ${type.simpleName} is shown: ${fragments(note).map { it.javaClass.simpleName }}" }
            return shown!!
        }

        // A code block's language from its sheet (a search that matches nothing shows the empty view).
        slash(editor, InsertBlockType.InsertCode)
        val code = loaded(rowOf(editor, BlockType.CODE).findViewById(com.next.space.cflow.R.id.codemirror))
        SignedInStart.click(rowOf(editor, BlockType.CODE).findViewById(com.next.space.cflow.R.id.language))
        val languages = sheet(com.next.space.cflow.editor.ui.dialog.CodeLanguageSelectionDialog::class.java).dialog!!.window!!.decorView
        val list = languages.findViewById<RecyclerView>(com.next.space.cflow.R.id.recycler_view)
        SignedInStart.type(languages.findViewById(com.next.space.cflow.R.id.tv_search), "qqzx")
        assertTrue(languages.findViewById<View>(com.next.space.cflow.R.id.empty).isShown && list.childCount == 0)
        SignedInStart.type(languages.findViewById(com.next.space.cflow.R.id.tv_search), "pyth")
        println("languages: ${texts(list)}")
        SignedInStart.click(row(withText(list, "Python").single()))
        SignedInStart.click(languages.findViewById(com.next.space.cflow.R.id.btn_action))
        settle(1500)
        assertEquals("Python", record(pageId, BlockType.CODE).getAsJsonObject("data").getAsJsonObject("format").str("language"))
        assertEquals("javascript:setModeByName(\"Python\")", code.lastEvaluatedJavascript)

        // A formula with a backslash and a line break: the sheet's preview and the block hand KaTeX the TeX as typed.
        val tex = "\\frac{n(n+1)}{2}\n\\pi r^2"
        slash(editor, InsertBlockType.InsertEquation)
        SignedInStart.click(rowOf(editor, BlockType.EQUATION).findViewById(com.next.space.cflow.R.id.clickView))
        settle(1500)
        val formula = sheet(com.next.space.cflow.editor.ui.dialog.EquationInputDialog::class.java).dialog!!.window!!.decorView
        val preview = loaded(formula.findViewById(com.next.space.cflow.R.id.katexView))
        SignedInStart.type(formula.findViewById(com.next.space.cflow.R.id.input_et), tex)
        assertTrue(preview.lastEvaluatedJavascript, preview.lastEvaluatedJavascript.startsWith("javascript:renderTex(\"\\\\frac{n(n+1)}{2}\\n\\\\pi r^2\","))
        SignedInStart.click(formula.findViewById(com.next.space.cflow.R.id.btnSend))
        settle(1500)
        assertEquals(tex, record(pageId, BlockType.EQUATION).getAsJsonObject("data").getAsJsonArray("segments").joinToString("") { it.asJsonObject.str("text").orEmpty() })
        val katex = loaded(rowOf(editor, BlockType.EQUATION).findViewById(com.next.space.cflow.R.id.katexView))
        assertTrue(katex.lastEvaluatedJavascript, katex.lastEvaluatedJavascript.startsWith("javascript:renderTex('\\\\frac{n(n+1)}{2}\\n\\\\pi r^2',"))

        // An embed block: its address sheet (blank, it stays open and nothing is saved), the address shown.
        slash(editor, InsertBlockType.InsertEmbed)
        val sheet = sheet(com.next.space.cflow.editor.ui.dialog.BottomTextInputDialog::class.java)
        val address = sheet.dialog!!.window!!.decorView
        SignedInStart.type(address.findViewById(com.next.space.cflow.R.id.editLink), "  ")
        SignedInStart.click(address.findViewById(com.next.space.cflow.R.id.btnSend))
        assertTrue(sheet.dialog!!.isShowing && record(pageId, BlockType.EMBED).getAsJsonObject("data")?.str("link").isNullOrEmpty())
        SignedInStart.type(address.findViewById(com.next.space.cflow.R.id.editLink), "https://www.bilibili.com/video/BV1xx411c7mD")
        SignedInStart.click(address.findViewById(com.next.space.cflow.R.id.btnSend))
        settle(2000)
        val link = record(pageId, BlockType.EMBED).getAsJsonObject("data").str("link")!!
        println("embed: $link")
        assertTrue(link.startsWith("https://player.bilibili.com/player.html?bvid=BV1xx411c7mD"))
        assertEquals(link, shadowOf(rowOf(editor, BlockType.EMBED).findViewById<android.webkit.WebView>(com.next.space.cflow.R.id.webView)).lastLoadedUrl)
        // Its page never reports loaded here: after the app's 20 s the embed shows its load error and the page lays out again.
        val state = rowOf(editor, BlockType.EMBED).findViewById<com.zenrorel.view.loading.XXFStateLayout>(com.next.space.cflow.R.id.state_layout)
        check(settle(40000) { state.viewState == com.zenrorel.view.loading.ViewState.VIEW_STATE_ERROR && !state.isLayoutRequested }) { "the embed's load error is not laid out (${state.viewState}, layout requested: ${state.isLayoutRequested})" }

        // The edit bar's inline emoji: the picker lists emoji; 😀, then 🐶 (searched for) in the same open sheet go into the block in that order.
        caret(field(editor, "Notes"))
        editBar(editor, EditEvent.AddEmoji)
        val picker = sheet(com.next.space.cflow.editor.ui.dialog.InlineEmojiDialog::class.java).dialog!!.window!!.decorView
        val emoji = picker.findViewById<RecyclerView>(com.next.space.cflow.R.id.emotionList)
        check(settle(5000) { emoji.childCount > 1 }) { "the emoji picker lists nothing" }
        println("emoji: ${texts(emoji).take(12)}")
        SignedInStart.click(row(withText(emoji, "😀").first()))
        SignedInStart.type(picker.findViewById(com.next.space.cflow.R.id.editInput), "dog")
        check(settle(5000) { withText(emoji, "🐶").isNotEmpty() }) { "no 🐶 found: ${texts(emoji)}" }
        SignedInStart.click(row(withText(emoji, "🐶").first()))
        settle(1500)
        assertEquals("Notes😀🐶", field(editor, "Notes").text.toString())
        assertTrue("the server holds ${pageBlocks(pageId)}", settle(5000) { pageBlocks(pageId).any { it.contains("Notes😀🐶") } })
        // With the search cleared, the emoji just used come first, and their tab is named.
        SignedInStart.type(picker.findViewById(com.next.space.cflow.R.id.editInput), "")
        val tabs = picker.findViewById<com.google.android.material.tabs.TabLayout>(com.next.space.cflow.R.id.tab_layout)
        val recent = note.getString(com.next.space.cflow.resources.R.string.emotionfragment_kt_str_0)
        check(settle(5000) { tabs.isShown && tabs.getTabAt(0)?.tag.let { it is com.next.space.model.Emotion && it.group_name == recent } }) { "no tab of the emoji just used" }
        assertEquals(recent, tabs.getTabAt(0)!!.text.toString())

        // "Add cover image": a cover of the catalogue, saved and shown over the page.
        SignedInStart.click(picker.findViewById(com.next.space.cflow.R.id.cancel_btn))
        // The header's "Add icon" and "Add cover image" stand apart, a gap between their words.
        val header = editor.editorHeaderView.binding
        assertTrue("Add icon ends at ${header.emotionAddRandomBtn.right}, Add cover image starts at ${header.coverAddRandomBtn.left}",
            header.emotionAddRandomBtn.isShown && header.emotionAddRandomBtn.right < header.coverAddRandomBtn.left)
        SignedInStart.click(editor.editorHeaderView.binding.coverAddRandomBtn)
        settle(2000)
        // The app saves a catalogue cover by the address that the catalogue gives it (ending in its name).
        fun saved() = synchronized(Store) { Store.get("block", pageId)!!.getAsJsonObject("data").str("cover") }
        assertTrue("the server holds the cover ${saved()}", saved().orEmpty().endsWith(cover))
        val shown = editor.editorHeaderView.binding.coverIv
        check(settle(10000) { shown.drawable is android.graphics.drawable.BitmapDrawable }) { "the cover is not shown" }
        assertEquals(0x3366cc, (shown.drawable as android.graphics.drawable.BitmapDrawable).bitmap.getPixel(0, 0) and 0xffffff)
        // The cover takes the header's 200dp, not the screen, so the blocks stay below it.
        assertTrue("cover ${shown.height}px", shown.height in 1..Math.round(200 * shown.resources.displayMetrics.density))
        // A tap on the cover opens the cover sheet: another catalogue cover, picked by finger, becomes the page's.
        val hill = "covers/hill.png"
        java.io.File(server.FileRoutes.storage, "covers/$hill").writeBytes(java.io.File(server.FileRoutes.storage, "covers/$cover").readBytes())
        synchronized(Store) { Store.put("file", hill, com.google.gson.JsonObject().apply { addProperty("ossName", hill); addProperty("bucket", "covers"); addProperty("mimeType", "image/png") }); Store.put("config", "cover", com.google.gson.JsonObject().apply { add("Nature", server.jsonArray(cover, hill)) }) }
        SignedInStart.click(shown)
        val covers = sheet(com.next.space.cflow.editor.ui.fragment.CoverSelectBottomDialogFragment::class.java).dialog!!.window!!.decorView
        fun cell(v: View): View? = (v as? RecyclerView)?.takeIf { it.adapter is com.next.space.adapter.PageCoverItemAdapter }?.let { list -> (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { (list.adapter as com.next.space.adapter.PageCoverItemAdapter).getItem(list.getChildAdapterPosition(it))?.ossName == hill } }
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { cell(g.getChildAt(it)) } }
        var picked: View? = null
        check(settle(8000) { cell(covers)?.also { picked = it } != null }) { "the catalogue shows no $hill" }
        val picture = picked!!.findViewById<android.widget.ImageView>(com.next.space.cflow.R.id.imageView)
        check(settle(10000) { picture.drawable is android.graphics.drawable.BitmapDrawable }) { "the catalogue's $hill shows no picture" }
        SignedInStart.click(picked!!)
        check(settle(5000) { saved().orEmpty().endsWith(hill) }) { "the server holds the cover ${saved()}" }

        // A page on this machine as a web bookmark shows its title and description; embedded it stays an embed,
        // and one whose answer forbids framing (X-Frame-Options: DENY) is saved as a bookmark.
        val site = okhttp3.mockwebserver.MockWebServer().apply { dispatcher = object : okhttp3.mockwebserver.Dispatcher() {
            override fun dispatch(request: okhttp3.mockwebserver.RecordedRequest) = okhttp3.mockwebserver.MockResponse()
                .setBody("<html><head><title>Lake trip</title><meta name=\"description\" content=\"Three days by the water\"></head></html>")
                .apply { if (request.path == "/locked") setHeader("X-Frame-Options", "DENY") }
        } }
        fun saved(path: String) = records(pageId).filter { it.getAsJsonObject("data")?.str("link") == site.url(path).toString() }
        fun address(kind: InsertBlockType, path: String, type: BlockType) {
            slash(editor, kind)
            val sheet = sheet(com.next.space.cflow.editor.ui.dialog.BottomTextInputDialog::class.java).dialog!!.window!!.decorView
            SignedInStart.type(sheet.findViewById(com.next.space.cflow.R.id.editLink), site.url(path).toString())
            SignedInStart.click(sheet.findViewById(com.next.space.cflow.R.id.btnSend))
            check(settle(10000) { saved(path).any { it.get("type").asLong == type.value } }) { "$path was saved as ${saved(path)}" }
        }
        address(InsertBlockType.InsertBookmark, "/trip", BlockType.BOOKMARK)
        check(settle(10000) { runCatching { texts(rowOf(editor, BlockType.BOOKMARK)) }.getOrDefault(emptyList()).containsAll(listOf("Lake trip", "Three days by the water")) }) { "the bookmark shows ${runCatching { texts(rowOf(editor, BlockType.BOOKMARK)) }.getOrElse { it.message }}" }
        assertTrue(saved("/trip").single().toString().contains("Three days by the water"))
        address(InsertBlockType.InsertEmbed, "/trip", BlockType.EMBED)
        address(InsertBlockType.InsertEmbed, "/locked", BlockType.BOOKMARK)
        site.shutdown()
    }

    /** "/" from the edit bar in the middle of a line that holds a "/" after the caret: the menu takes the typed "/", which the pick removes with its keyword. */
    @Test
    fun theSlashMenuInTheMiddleOfALineTakesTheTypedSlashNotALaterOne() {
        val (pageId, editor) = openFirstPage("13800002119")
        val title = editor.editorHeaderView.binding.pageTitleEt
        SignedInStart.type(title, "Bills")
        enter(title)
        check(settle(3000) { blockFields(editor).isNotEmpty() }) { "no block after Enter in the title" }
        SignedInStart.type(blockFields(editor).first(), "Pay rent 10/12")
        settle(1000)
        // the caret put after "Pay rent" (a finger's tap there), then the bar's "/" and the to-do's name
        val line = field(editor, "Pay rent")
        line.requestFocus()
        line.setSelection("Pay rent".length)
        settle(300)
        pressShown(editor, EditEvent.QuickInsert)
        val name = InsertBlockType.InsertCheckBox.blockItem.name
        line.text!!.insert(line.selectionEnd, name)
        settle(800)
        pick(popup() ?: throw AssertionError("no \"/\" menu for $name: the line shows \"${line.text}\""), name)
        check(settle(5000) { types(pageId).contains(BlockType.CheckBox.value) }) { "the server holds no to-do: ${types(pageId)}" }
        assertEquals("the line keeps what was typed for the menu", "Pay rent 10/12", field(editor, "Pay rent").text.toString())
    }

    /** "/" on an empty line, "Two column layout": the line becomes a column block of two columns, each with a text line, which the page shows. */
    @Test
    fun theSlashMenusTwoColumnsOnAnEmptyLineMakesTwoColumns() {
        val (pageId, editor) = openFirstPage("13800002107")
        notesUnderTitle(editor, "Layout")
        enter(field(editor, "Notes"))
        check(settle(3000) { blockFields(editor).size == 2 }) { "no empty line after Enter: ${blockFields(editor).map { it.text.toString() }}" }
        val name = InsertBlockType.Column2.blockItem.name
        pick(slashMenu(editor, blockFields(editor)[1], name) ?: throw AssertionError("no \"/\" menu for $name"), name)
        fun columns() = records(pageId).filter { it.get("type").asLong == BlockType.Column.value }.map { c -> synchronized(Store) { c.get("subNodes")?.strings().orEmpty().map { Store.get("block", it)!!.deepCopy() } } }
        check(settle(8000) { columns().isNotEmpty() }) { "the server holds no column block: ${types(pageId)}" }
        val items = columns().single()
        assertEquals(listOf(BlockType.ColumnItem.value, BlockType.ColumnItem.value), items.map { it.get("type").asLong })
        items.forEach { item -> assertEquals(1, item.get("subNodes").strings().size) }
        // On the page (a phone's: the columns' lines one under the other), the line is now the columns' two text lines.
        val lines = items.map { it.get("subNodes").strings().single() }
        val list = editor.binding.recyclerView
        fun shown() = (0 until list.childCount).mapNotNull { (list.getChildViewHolder(list.getChildAt(it)) as? com.next.space.cflow.editor.ui.view.viewHolder.BaseEditorBlockViewHolder)?.itemData?.block?.uuid }
        check(settle(5000) { shown().containsAll(lines) }) { "the page shows ${blockFields(editor).map { it.text.toString() }}, not the columns' lines" }
    }

    /**
     * The block menu with its background row shown disabled (as an option interceptor may give
     * it): a tap on that row does nothing, and closing the menu still tells its caller (Undef).
     */
    @Test
    fun theBlockMenusDisabledBackgroundRowTappedThenTheMenuClosedStillTellsTheCaller() {
        val (_, editor) = openFirstPage("13800002113")
        val note = editor.requireActivity()
        notesUnderTitle(editor, "Plans")
        val holder = editor.binding.recyclerView.getChildViewHolder(row(field(editor, "Notes"))) as com.next.space.cflow.editor.ui.view.viewHolder.BaseEditorBlockViewHolder
        val sheet = BlockSheetOptionDialog(holder.itemData!!, object : com.next.space.cflow.editor.ui.fragment.DialogOptionInterceptor {
            override fun onInterceptOptions(dialog: BlockSheetOptionDialog, options: MutableList<android.project.com.editor_provider.model.BlockOptionEntry>) {
                options.replaceAll { if (it.option == android.project.com.editor_provider.model.BlockSheetOption.BACKGROUND) it.copy(disableItemClick = true) else it }
            }
        })
        val results = mutableListOf<android.project.com.editor_provider.model.BlockSheetOption>()
        sheet.componentObservable.subscribe { results.add(it.second) }
        sheet.show(note.supportFragmentManager, null)
        val list = { sheet.requireView().findViewById<RecyclerView>(com.next.space.cflow.R.id.recyclerView) }
        fun background() = (list().adapter as BaseAdapter<*, *>).data.indexOfFirst { (it as? android.project.com.editor_provider.model.BlockOptionEntry)?.option == android.project.com.editor_provider.model.BlockSheetOption.BACKGROUND }
        check(settle(5000) { sheet.dialog?.isShowing == true && background() >= 0 }) { "the block menu shows no background row" }
        list().scrollToPosition(background()); settle(300)
        SignedInStart.click(list().findViewHolderForAdapterPosition(background())!!.itemView)
        settle(800)
        assertEquals(emptyList<Any>(), results)
        sheet.dismiss()
        settle(800)
        assertEquals(listOf(android.project.com.editor_provider.model.BlockSheetOption.Undef), results)
    }

    /**
     * A simple table's cell asked for focus again (the table's cursor operation) after its field
     * lost it: the request is taken and the cell's field holds the focus.
     */
    @Test
    fun aSimpleTablesCellAskedForFocusAgainTakesIt() {
        val (_, editor) = openFirstPage("13800002114")
        val note = editor.requireActivity()
        notesUnderTitle(editor, "Shop")
        caret(field(editor, "Notes"))
        insertFromPanel(note, editor, InsertBlockType.InsertTable)
        fun cell() = runCatching { find(rowOf(editor, BlockType.TABLE_ROW), EditText::class.java) }.getOrNull()
        check(settle(10000) { cell()?.hasFocus() == true }) { "the table's first cell has no focus" }
        SignedInStart.type(cell()!!, "Milk")
        settle(1000)
        cell()!!.clearFocus()
        settle(500)
        val holder = editor.binding.recyclerView.getChildViewHolder(rowOf(editor, BlockType.TABLE_ROW)) as com.next.space.cflow.editor.ui.view.viewHolder.EditorItemViewHolderSimpleTableRowBase
        assertTrue("the cell's focus request was refused", com.next.space.cflow.editor.ui.operation.SimpleTableCursorOperation(holder).requestFocus())
        assertTrue("the cell's field has no focus", settle(5000) { cell()?.hasFocus() == true })
    }

    /** "+" (the edit bar's insert panel) at the caret: the row of [kind] pressed. */
    private fun insertFromPanel(note: FragmentActivity, editor: NoteFragment, kind: InsertBlockType) {
        editBar(editor, EditEvent.Add)
        val panel = fragments(note).filterIsInstance<com.next.space.cflow.editor.ui.dialog.BlockInsertFragment>().last().requireView().findViewById<RecyclerView>(com.next.space.cflow.R.id.recyclerView)
        val i = (panel.adapter as BaseAdapter<*, *>).data.indexOfFirst { (it as? android.project.com.editor_provider.model.BlockItem)?.name == kind.blockItem.name }
        panel.scrollToPosition(i); settle(300)
        SignedInStart.click(panel.findViewHolderForAdapterPosition(i)!!.itemView)
        settle(2000)
    }

    /** A table page titled [title] with one table view titled [view] at the root of [space], the space's to edit, as the server keeps it. */
    private fun tablePage(space: com.google.gson.JsonObject, title: String, view: String): String {
        val spaceId = space.str("uuid")!!
        val (table, viewId) = Store.newId() to Store.newId()
        Store.put("block", table, AuthRoutes.record(table, spaceId, spaceId, BlockType.COLLECTION_VIEW_PAGE.value, space.str("createdBy")!!, System.currentTimeMillis()).apply {
            add("data", com.google.gson.JsonObject().apply {
                add("segments", AuthRoutes.segments(title))
                add("schema", com.google.gson.JsonObject().apply { add("title", com.google.gson.JsonObject().apply { addProperty("name", "Title"); addProperty("type", "title") }) })
            })
            add("views", server.jsonArray(viewId))
            add("subNodes", com.google.gson.JsonArray())
            add("permissions", com.google.gson.JsonArray().apply { add(com.google.gson.JsonObject().apply { addProperty("type", "space"); addProperty("role", "editor") }) })
        })
        Store.put("collectionView", viewId, com.google.gson.JsonObject().apply {
            addProperty("uuid", viewId); addProperty("spaceId", spaceId); addProperty("parentId", table); addProperty("type", "table"); addProperty("title", view)
            add("pageSort", com.google.gson.JsonArray())
        })
        space.get("subNodes").asJsonArray.add(table)
        return table
    }

    /** "+" on a line holding text, the linked database, a table page and its view: the line keeps its text, the reference stands below it. */
    @Test
    fun aLinkedDatabaseFromThePlusPanelGoesBelowTheLineWhichKeepsItsText() {
        var table = ""
        val (pageId, first) = openFirstPage("13800002108", inSpace = { table = tablePage(it, "Books", "Shelf") })
        val note = first.requireActivity() as NoteActivity
        // The table page looked at first (its views are read with it), then back to the first page.
        val drawer = note.findViewById<DrawerLayout>(com.next.space.cflow.R.id.phone_drawer_layout).apply { openDrawer(GravityCompat.START) }
        check(settle(5000) { drawer.isDrawerOpen(GravityCompat.START) }) { "the drawer did not open" }
        SignedInStart.tap(note, "Books")
        check(settle(8000) { fragments(note).any { it is com.next.space.cflow.editor.ui.fragment.TableFragment && it.isResumed } }) { "Books did not open: ${fragments(note).map { it.javaClass.simpleName }}" }
        settle(1500)
        openPage(note, "Getting started")
        var page: NoteFragment? = null
        check(settle(8000) { fragments(note).filterIsInstance<NoteFragment>().firstOrNull { it.isResumed && it.pageId == pageId }?.also { page = it } != null }) { "Getting started did not open again" }
        settle(1500)
        val editor = page!!
        val title = editor.editorHeaderView.binding.pageTitleEt
        SignedInStart.type(title, "Reading")
        enter(title)
        check(settle(3000) { blockFields(editor).isNotEmpty() }) { "no block after Enter in the title" }
        SignedInStart.type(blockFields(editor).first(), "Keep me")
        settle(1000)

        caret(field(editor, "Keep me"))
        insertFromPanel(note, editor, InsertBlockType.InsertRefCollection)
        SignedInStart.dialog(note, com.next.space.cflow.editor.ui.dialog.SelectPageDialog::class.java)
        SignedInStart.tap(note, "Books")
        settle(1500)
        SignedInStart.dialog(note, com.next.space.cflow.table.ui.dialog.CommonSelectionDialog::class.java)
        SignedInStart.tap(note, "Shelf")
        SignedInStart.tap(note, note.getString(com.next.space.cflow.R.string.complete))
        check(settle(8000) { types(pageId).contains(BlockType.REFERENCE_COLLECTION.value) }) { "the server holds no linked database: ${pageBlocks(pageId)}" }
        val blocks = records(pageId)
        val keep = blocks.indexOfFirst { it.toString().contains("\"Keep me\"") }
        assertTrue("\"Keep me\" is gone from the server: ${pageBlocks(pageId)}", keep >= 0)
        assertEquals("\"Keep me\" is no longer a text line: ${pageBlocks(pageId)}", BlockType.TEXT.value, blocks[keep].get("type").asLong)
        assertEquals("no linked database below \"Keep me\": ${pageBlocks(pageId)}", BlockType.REFERENCE_COLLECTION.value, blocks.getOrNull(keep + 1)?.get("type")?.asLong)
        assertEquals(table, blocks[keep + 1].getAsJsonObject("data").getAsJsonObject("ref").str("uuid"))
        // on the page: the line still shows its text, the linked database below it
        check(settle(5000) { runCatching { box(rowOf(editor, BlockType.REFERENCE_COLLECTION)).top >= box(row(field(editor, "Keep me"))).bottom }.getOrDefault(false) }) {
            "the page shows ${blockFields(editor).map { it.text.toString() }}; the linked database ${runCatching { box(rowOf(editor, BlockType.REFERENCE_COLLECTION)) }.getOrElse { it.message }}"
        }
        assertEquals("Keep me", field(editor, "Keep me").text.toString())
    }

    /** In the drawer's tree a page opened by a finger on its triangle shows a mark of its own: neither the closed triangle nor a page with no sub-page's icon. */
    @Test
    fun anOpenPagesTriangleIsDrawnApartFromAPageWithNoSubPage() {
        val phone = "13800002106"
        SignedInStart.server()
        com.next.space.cflow.PageScreens.userWithPages(phone, "Recipes" to null, "Soup" to "Recipes", "Notes" to null)
        val note = SignedInStart.signIn(phone)
        val layout = note.findViewById<DrawerLayout>(com.next.space.cflow.R.id.phone_drawer_layout).apply { openDrawer(GravityCompat.START) }
        val drawer = note.binding.sideFragmentContainer
        fun triangle(title: String) = com.next.space.cflow.user.Screens.drawerTriangle(drawer, title)
        fun look(title: String) = triangle(title)!!.let { v -> box(v).let { drawn(v).getPixel(it.centerX(), it.centerY()) } }
        check(settle(8000) { layout.isDrawerOpen(GravityCompat.START) && triangle("Recipes")?.let { it.isShown && it.isEnabled } == true && triangle("Notes")?.isShown == true }) { "the drawer shows ${texts(drawer)}" }
        val closed = look("Recipes")
        SignedInStart.touch(triangle("Recipes")!!)
        check(settle(8000) { triangle("Soup") != null }) { "a finger on Recipes' triangle shows ${texts(drawer)}" }
        val (open, none) = look("Recipes") to look("Notes")
        assertTrue("open #${Integer.toHexString(open)}, closed #${Integer.toHexString(closed)}, no sub-page #${Integer.toHexString(none)}", open != closed && open != none && closed != none)
    }
}
