package com.next.space.cflow.table.jobs

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.next.space.block.model.table.ViewType
import com.next.space.cflow.PageScreens
import com.next.space.cflow.R
import com.next.space.cflow.SignedInStart
import com.next.space.cflow.SignedInStart.find
import com.next.space.cflow.arch.utils.dayInt
import com.next.space.cflow.editor.block.formViewItemInfo
import com.next.space.cflow.editor.ui.adapter.BlockItemAdapter
import com.next.space.cflow.editor.ui.dialog.BlockInsertFragment
import com.next.space.cflow.editor.ui.fragment.NoteFragment
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.board.CollectionViewBoardExtItemHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.calendar.CalendarExtItemHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.form.BaseFormExtItemHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.form.FormOptionExtItemHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.form.FormQuestionTitleExtItemHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.gallery.CollectionViewGalleryCardExtItemHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.list.CollectionViewListExtItemHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.table.CollectionViewTableRowExtItemHolder
import com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.timeline.CollectionViewTimelineExtItemHolder
import com.next.space.cflow.editor.ui.widget.editor_bar.EditEventAdapter
import com.next.space.cflow.table.ui.dialog.TablePropertyEditDialog
import com.next.space.cflow.table.ui.dialog.TableViewEditDialog
import com.next.space.cflow.table.ui.tablelayout.getDisplayName
import com.next.space.cflow.ui.NoteActivity
import com.next.space.cflow.user.provider.model.EditEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.Store
import server.str
import com.next.space.cflow.resources.R as Res

/**
 * Database views from the start, through the screens: databases of each kind made from the edit
 * bar's insert menu (inline and as a full page); views of each kind added to one table through the
 * view button's dialogs, switched, renamed (an emptied name keeps the title) and deleted, and a
 * form's question made required and given a caption from its property sheet; a board card moved
 * to another column by its page's select property; the timeline's bars and the calendar's days
 * following the rows' dates; a gallery card showing its page's content or its page's first photo
 * as cover, and the cover option changed in the view's settings sheet.
 * The server holds each result. Native graphics: images are decoded, so a cover holds the photo's pixels.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class DatabaseViewsJobsTest {

    private fun fragments(a: FragmentActivity) = SignedInStart.fragments(a.supportFragmentManager)
    private inline fun <reified T : Fragment> top(a: FragmentActivity): T = fragments(a).filterIsInstance<T>().last()
    private fun DialogFragment.root(): View = dialog!!.window!!.decorView
    private fun shown(a: FragmentActivity, text: String) = SignedInStart.roots(a).any { r -> find(r, TextView::class.java) { it.text.toString() == text } != null }
    private fun tap(a: FragmentActivity, text: String) { SignedInStart.tap(a, text); SignedInStart.settle() }
    private fun tap(root: View, id: Int) { SignedInStart.click(find(root, View::class.java) { it.id == id }!!); SignedInStart.settle() }
    private fun type(root: View, text: String, id: Int) { find(root, EditText::class.java) { it.id == id }!!.apply { requestFocus(); setText(text) }; SignedInStart.settle(500) }

    private fun record(table: String, id: String): JsonObject? = synchronized(Store) { Store.get(table, id)?.deepCopy() }
    private fun subNodes(id: String) = record("block", id)?.getAsJsonArray("subNodes")?.map { it.asString }.orEmpty()
    /** The table's view list on the server: each view's type and title, in the list's order. */
    private fun views(tableId: String) = record("block", tableId)!!.getAsJsonArray("views").map { record("collectionView", it.asString)!! }

    private fun holders(root: View): List<RecyclerView.ViewHolder> = when (root) {
        is RecyclerView -> (0 until root.childCount).map { root.getChildViewHolder(root.getChildAt(it)) } + (0 until root.childCount).flatMap { holders(root.getChildAt(it)) }
        is ViewGroup -> (0 until root.childCount).flatMap { holders(root.getChildAt(it)) }
        else -> emptyList()
    }

    /** The holder that draws each kind of view in a page. */
    private val layoutOf = mapOf(
        ViewType.TABLE to CollectionViewTableRowExtItemHolder::class.java, ViewType.BOARD to CollectionViewBoardExtItemHolder::class.java,
        ViewType.GALLERY to CollectionViewGalleryCardExtItemHolder::class.java, ViewType.LIST to CollectionViewListExtItemHolder::class.java,
        ViewType.TIME_LINE to com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.timeline.CollectionViewTimelineHeaderExtItemHolder::class.java, ViewType.CALENDAR to CalendarExtItemHolder::class.java,
        ViewType.FORM to BaseFormExtItemHolder::class.java,
    )
    private fun showsLayout(page: NoteFragment, type: ViewType) = holders(page.requireView()).any { layoutOf[type]!!.isInstance(it) }

    /** The first page (PageScreens.firstPage) with a line written there (its edit bar shows): databases go after it. */
    private fun firstPage(phone: String): Pair<NoteActivity, NoteFragment> {
        val (note, page) = PageScreens.firstPage(phone)
        PageScreens.enter(page.editorHeaderView.binding.pageTitleEt)
        var line: EditText? = null
        check(SignedInStart.settle(10000) { find(page.requireView(), EditText::class.java) { it !== page.editorHeaderView.binding.pageTitleEt }?.also { line = it } != null }) { "no line to write in after Enter" }
        SignedInStart.type(line!!, "Plans")
        return note to page
    }

    /** The edit bar's Add with the caret at the end of the written line, then the insert menu's entry [name]; gives the new block's id. */
    private fun insert(note: NoteActivity, page: NoteFragment, name: String): String {
        val before = subNodes(page.pageId)
        var plans: EditText? = null
        // the page scrolls to each new database: back up to the written line where it is off the screen, as a person scrolls
        check(SignedInStart.settle(10000) { (find(page.requireView(), EditText::class.java) { it.text.toString() == "Plans" } ?: null.also { page.binding.recyclerView.scrollToPosition(0) })?.also { plans = it } != null }) { "no \"Plans\" line is shown: ${SignedInStart.texts(page.requireView())}" }
        plans!!.apply { requestFocus(); setSelection(length()) }
        SignedInStart.settle(300)
        val bar = page.requireView().findViewById<RecyclerView>(R.id.editEventList)
        val add = (bar.adapter as EditEventAdapter).data.indexOfFirst { it.type == EditEvent.Add }
        bar.scrollToPosition(add); SignedInStart.settle(300)
        SignedInStart.click(bar.findViewHolderForAdapterPosition(add)!!.itemView)
        check(SignedInStart.settle(10000) { fragments(note).filterIsInstance<BlockInsertFragment>().lastOrNull()?.view?.isShown == true }) { "the insert menu did not open after Add" }
        val menu = top<BlockInsertFragment>(note).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val i = (menu.adapter as BlockItemAdapter).data.indexOfFirst { it.name == name }
        menu.scrollToPosition(i); SignedInStart.settle(300)
        SignedInStart.click(menu.findViewHolderForAdapterPosition(i)!!.itemView)
        check(SignedInStart.settle(15000) { subNodes(page.pageId).any { it !in before && record("block", it)?.get("views") != null } }) { "the server holds no new database" }
        SignedInStart.settle(1500)
        return subNodes(page.pageId).first { it !in before }
    }

    @Test
    fun eachKindOfDatabaseFromTheInsertMenuAndAsAFullPage() {
        val (note, page) = firstPage("13800000524")
        val kinds = listOf(Res.string.kanban to ViewType.BOARD, Res.string.gallery to ViewType.GALLERY, Res.string.table_of_contents to ViewType.LIST,
            Res.string.timeline to ViewType.TIME_LINE, Res.string.calendar to ViewType.CALENDAR)
        for ((name, type) in kinds) {
            val id = insert(note, page, note.getString(name))
            SignedInStart.settle(3000) { showsLayout(page, type) }
            SignedInStart.show(note)
            assertEquals("19", record("block", id)!!.str("type"))
            assertEquals(listOf(type.value), views(id).map { it.str("type") })
            assertTrue("the page shows the $type", showsLayout(page, type))
        }
        // a full-page database: a page block of its own, opened from its card in the page
        val id = insert(note, page, note.getString(Res.string.kanban_page))
        assertEquals("18", record("block", id)!!.str("type"))
        assertEquals(listOf(ViewType.BOARD.value), views(id).map { it.str("type") })
        val card = holders(page.requireView()).first { it is com.next.space.cflow.editor.ui.view.viewHolder.BaseEditorBlockViewHolder && it.itemData?.block?.uuid == id }.itemView
        // a page just made shows its title's editor in the card (as the "/" Page card does): its next icon opens it
        SignedInStart.click(card.findViewById(R.id.icon_next))
        fun opened() = fragments(note).firstOrNull { it.isVisible && it !== page && it.view?.let { v -> holders(v).any { h -> h is CollectionViewBoardExtItemHolder } } == true }
        SignedInStart.settle(8000) { opened() != null }
        SignedInStart.show(note)
        assertTrue("the full-page board opens", opened() != null)
    }

    /** The view button; with two views or more it lists them: then the row showing [name]'s right button or the row itself. */
    private fun viewMenu(note: NoteActivity, page: NoteFragment, name: String, edit: Boolean) {
        tap(page.requireView(), R.id.view_manage)
        if (!edit) return tap(note, name)
        SignedInStart.click(rightButton(SignedInStart.roots(note), name))
        SignedInStart.settle()
    }
    /** The right button (a switch, a more icon) of the menu row showing [name] in [roots]. */
    private fun rightButton(roots: List<View>, name: String): View = roots.firstNotNullOf { r -> find(r, TextView::class.java) { it.text.toString() == name } }
        .let { row -> generateSequence(row as View) { it.parent as? View }.first { it.findViewById<View>(R.id.common_menu_item_right_btn) != null } }
        .findViewById(R.id.common_menu_item_right_btn)

    @Test
    fun viewsOfEachKindAddedSwitchedRenamedAndDeleted() {
        val (note, page) = firstPage("13800000624")
        val tableId = insert(note, page, note.getString(Res.string.table))
        val kinds = listOf(ViewType.BOARD, ViewType.GALLERY, ViewType.LIST, ViewType.CALENDAR, ViewType.TIME_LINE, ViewType.FORM)
        for (type in kinds) {
            tap(page.requireView(), R.id.view_manage)
            if (views(tableId).size > 1) tap(note, note.getString(Res.string.layout_table_header_menu_text_0))
            tap(note, type.getDisplayName())
            val edit = top<TableViewEditDialog>(note)
            type(edit.root(), "My ${type.value}", R.id.et_name)
            tap(edit.root(), R.id.btn_action)
            // a calendar or a timeline is saved with its end date bound, made where the table has none
            val end = mapOf(ViewType.CALENDAR to "calendarByEnd", ViewType.TIME_LINE to "timelineByEnd")[type]
            check(SignedInStart.settle(10000) { views(tableId).any { it.str("title") == "My ${type.value}" && (end == null || !it.getAsJsonObject("format")?.str(end).isNullOrEmpty()) } }) { "the ${type.value} view is not saved with its name and dates" }
        }
        assertEquals(listOf("table") + kinds.map { it.value }, views(tableId).map { it.str("type") })
        assertEquals(kinds.map { "My ${it.value}" }, views(tableId).drop(1).map { it.str("title") })
        // the calendar added its start and end dates; the timeline added after it uses the same two
        val dates = record("block", tableId)!!.getAsJsonObject("data").getAsJsonObject("schema").entrySet().filter { it.value.asJsonObject.str("type") == "date" }.map { it.key }
        fun format(type: ViewType) = views(tableId).first { it.str("type") == type.value }.getAsJsonObject("format")
        println("date properties: $dates; calendar ${format(ViewType.CALENDAR)}; timeline ${format(ViewType.TIME_LINE)}")
        assertEquals(2, dates.size)
        assertEquals(listOf(format(ViewType.CALENDAR).str("calendarBy"), format(ViewType.CALENDAR).str("calendarByEnd")),
            listOf(format(ViewType.TIME_LINE).str("timelineBy"), format(ViewType.TIME_LINE).str("timelineByEnd")))

        // each view switched to from the view button's list: the page draws its layout
        for (type in kinds) {
            viewMenu(note, page, "My ${type.value}", edit = false)
            SignedInStart.settle(3000) { showsLayout(page, type) }
            println("$type: ${SignedInStart.texts(page.requireView()).drop(7).take(8)}")
            assertTrue("the page shows the $type", showsLayout(page, type))
        }
        // the form (shown last): an option of the board's select property has its round icon before its word, not on it
        fun box(v: View) = IntArray(2).also { v.getLocationOnScreen(it) }.let { android.graphics.Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) }
        fun option() = holders(page.requireView()).filterIsInstance<FormOptionExtItemHolder>().firstOrNull { it.viewBinding.option.text.isNotEmpty() }?.viewBinding
        check(SignedInStart.settle(8000) { option() != null || false.also { page.binding.recyclerView.scrollBy(0, 100) } }) { "the form shows no option: ${SignedInStart.texts(page.requireView())}" }
        val (icon, word) = option()!!.let { box(it.icon) to box(it.option) }
        println("form option '${option()!!.option.text}': icon $icon, word $word")
        assertTrue("the option's icon $icon and word $word stand side by side", !icon.isEmpty && !word.isEmpty && icon.right <= word.left && icon.top < word.bottom && word.top < icon.bottom)
        page.binding.recyclerView.scrollToPosition(0); SignedInStart.settle(500)

        // the second question made required and given a caption by a finger on the switches of its property sheet (its more icon shows while its title has focus)
        fun question(prefix: String) = holders(page.requireView()).filterIsInstance<FormQuestionTitleExtItemHolder>().firstOrNull { it.binding.titlePrefix.text.toString() == prefix }
        check(SignedInStart.settle(8000) { question("2.") != null || false.also { page.binding.recyclerView.scrollBy(0, 100) } }) { "the form shows no \"2.\": ${SignedInStart.texts(page.requireView())}" }
        val second = question("2.")!!
        val property = second.data!!.formViewItemInfo!!.propertyId
        SignedInStart.touch(second.binding.title)
        SignedInStart.touch(second.binding.iconOption)
        val sheet = top<TablePropertyEditDialog>(note).root()
        // the Required switch is drawn in one colour off and in another once the finger turned it on
        fun requiredSwitch() = rightButton(listOf(sheet), note.getString(Res.string.tablepropertyeditdialog_kt_str_1))
        fun colour(v: View) = SignedInStart.box(v).let { SignedInStart.drawn(v).getPixel(it.centerX(), it.centerY()) }
        val off = colour(requiredSwitch())
        SignedInStart.touch(requiredSwitch())
        val on = colour(requiredSwitch())
        assertTrue("the Required switch draws #${Integer.toHexString(off)} off and #${Integer.toHexString(on)} on", off != on)
        SignedInStart.touch(rightButton(listOf(sheet), note.getString(Res.string.editor_str_add_caption)))
        tap(sheet, R.id.btn_action)
        fun held(key: String) = format(ViewType.FORM).getAsJsonArray("formProperties")?.any { it.asJsonObject.str("property") == property && it.asJsonObject.get(key)?.asBoolean == true } == true
        check(SignedInStart.settle(8000) { held("required") && held("showDescription") }) { "the server holds no required question with a caption: ${format(ViewType.FORM).get("formProperties")}" }
        check(SignedInStart.settle(8000) { question("*2.")?.binding?.titleDescribe?.isShown == true }) { "the form does not show \"*2.\" with a caption's field: ${SignedInStart.texts(page.requireView())}" }
        // a caption typed for it is drawn under its title line (number, title, more icon), as wide as the title
        SignedInStart.touch(question("*2.")!!.binding.title)
        SignedInStart.type(question("*2.")!!.binding.titleDescribe, "Pick the one you use most")
        val (title, caption, more) = question("*2.")!!.binding.let { listOf(SignedInStart.box(it.title), SignedInStart.box(it.titleDescribe), SignedInStart.box(it.iconOption)) }
        val ink = SignedInStart.drawn(page.requireView()).let { shot -> (caption.left until caption.right).count { x -> (caption.top until caption.bottom).any { y -> shot.getPixel(x, y) != shot.getPixel(caption.right - 1, caption.bottom - 1) } } }
        assertTrue("the caption $caption stands under the title $title, as wide, and the more icon $more on the title's line", caption.top >= title.bottom && caption.left == title.left && caption.width() == title.width() && more.top < title.bottom && title.top < more.bottom && ink > 0)
        page.binding.recyclerView.scrollToPosition(0); SignedInStart.settle(500)

        // a mistake: a rename with the name emptied keeps the view's title; a new name is kept
        val gallery = views(tableId).first { it.str("type") == "gallery" }.str("uuid")!!
        viewMenu(note, page, "My gallery", edit = true)
        type(top<TableViewEditDialog>(note).root(), "", R.id.et_name)
        tap(top<TableViewEditDialog>(note).root(), R.id.btn_action)
        SignedInStart.settle(1500)
        assertEquals("My gallery", record("collectionView", gallery)!!.str("title"))
        viewMenu(note, page, "My gallery", edit = true)
        type(top<TableViewEditDialog>(note).root(), "Photo wall", R.id.et_name)
        tap(top<TableViewEditDialog>(note).root(), R.id.btn_action)
        SignedInStart.settle(3000) { record("collectionView", gallery)!!.str("title") == "Photo wall" }
        assertEquals("Photo wall", record("collectionView", gallery)!!.str("title"))

        // delete, confirmed in the app's own dialog: it leaves the table's view list (the view button's list shows the new name)
        viewMenu(note, page, "Photo wall", edit = true)
        tap(note, note.getString(Res.string.delete))
        tap(note, note.getString(Res.string.confirm_delete))
        SignedInStart.settle(3000) { views(tableId).none { it.str("uuid") == gallery } }
        assertEquals(listOf("table", "board", "list", "calendar", "timeline", "form"), views(tableId).map { it.str("type") })
        assertEquals("-1", record("collectionView", gallery)!!.str("status"))
    }

    private fun schemaKey(tableId: String, test: (JsonObject) -> Boolean) = record("block", tableId)!!.getAsJsonObject("data").getAsJsonObject("schema").entrySet().first { test(it.value.asJsonObject) }.key
    private fun value(row: String, property: String) = record("block", row)!!.getAsJsonObject("data").getAsJsonObject("collectionProperties")?.getAsJsonArray(property)
    private fun left(v: View) = IntArray(2).also { v.getLocationOnScreen(it) }[0]
    private fun textView(root: View, text: String) = find(root, TextView::class.java) { it.text.toString() == text }

    /** The row page's back button: the page with the database shows again. */
    private fun back(note: NoteActivity, page: NoteFragment) {
        SignedInStart.click(fragments(note).filterIsInstance<com.next.space.cflow.editor.ui.fragment.PageNavigationFragment>().last { it.isVisible }.requireView().findViewById(R.id.btnBack))
        check(SignedInStart.settle(10000) { page.isVisible }) { "the page with the database did not show again" }
        SignedInStart.settle(1000)
    }

    /** The row that the app opened as a page, once it shows; [title] typed as its title. */
    private fun rowPage(note: NoteActivity, tableId: String, title: String): NoteFragment {
        check(SignedInStart.settle(10000) { top<NoteFragment>(note).pageId in subNodes(tableId) }) { "the row did not open as a page" }
        val row = top<NoteFragment>(note)
        SignedInStart.settle(3000) { row.editorHeaderView.binding.pageTitleEt.isShown }
        SignedInStart.type(row.editorHeaderView.binding.pageTitleEt, title)
        return row
    }

    @Test
    fun aBoardCardMovesToAnotherGroupFromItsPage() {
        val (note, page) = firstPage("13800000724")
        val boardId = insert(note, page, note.getString(Res.string.kanban))
        val tags = schemaKey(boardId) { it.str("type") == "select" }
        val option = record("block", boardId)!!.getAsJsonObject("data").getAsJsonObject("schema").getAsJsonObject(tags).getAsJsonArray("options")[0].asJsonObject.str("value")!!
        // the first card opens its row as a page: a title typed, the group property's first option taken
        val board = holders(page.requireView()).filterIsInstance<CollectionViewBoardExtItemHolder>().first { !it.isBoardHeader }.binding.boardRecycleview
        SignedInStart.click(holders(board).first { it is com.next.space.cflow.table.ui.boardlayout.holder.BoardCellHolder }.itemView)
        val rowPage = rowPage(note, boardId, "Apple")
        val row = rowPage.pageId
        val select = holders(rowPage.requireView()).first { it is com.next.space.cflow.table.ui.holder.SingleViewHolder }
        SignedInStart.click(find(select.itemView, View::class.java) { it.id == R.id.flexboxLayout }!!)
        tap(note, option)
        SignedInStart.settle(3000) { value(row, tags)?.toString()?.contains(option) == true }
        assertEquals(option, value(row, tags)!!.joinToString("") { it.asJsonObject.str("text").orEmpty() })
        // back on the board the card stands in the option's column, under its header
        back(note, page)
        fun card() = find(page.requireView(), TextView::class.java) { it.text.endsWith("Apple") }
        check(SignedInStart.settle(10000) { card() != null }) { "no card shows Apple" }
        SignedInStart.show(note)
        val card = left(card()!!)
        val columns = holders(page.requireView()).filterIsInstance<com.next.space.cflow.table.ui.boardlayout.holder.BoardColumnHeaderHolder>().map { it.itemView }.sortedBy { left(it) }
        println("card at $card, columns ${columns.map { left(it) to SignedInStart.texts(it) }}")
        // the columns: first the rows without a value, then one per option in the option order
        assertTrue(note.getString(Res.string.none) + " " + note.getString(Res.string.tablerepository_kt_str_1) in SignedInStart.texts(columns[0]))
        assertEquals(1, columns.indices.minByOrNull { kotlin.math.abs(left(columns[it]) - card) })
        // the board's settings sheet names its card size row
        option(note, menuOf(page, boardId), note.getString(Res.string.dialog_header_board_properties_manage_text_0))
        val name = textView(top<com.next.space.cflow.table.ui.dialog.PropertiesManageDialogWithCoverType>(note).root(), note.getString(Res.string.item_board_property_manage_card_size_text_0))
        assertTrue("the card size row shows no name", name != null && name.id == R.id.tvItemName && name.width > 0 && name.height > 0)
    }

    /** The header of the database [tableId] in the page: its view button, new record, options. */
    private fun menuOf(page: NoteFragment, tableId: String) = holders(page.requireView())
        .first { it is com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.CollectionViewMenuExtItemHolder && it.collectionViewTableVo?.currentBlock?.uuid == tableId }.itemView

    /** The database header's option icon, then the entry [text] of the block's sheet. */
    private fun option(note: NoteActivity, menu: View, text: String) {
        SignedInStart.click(find(menu, View::class.java) { it.id == R.id.icon_option }!!)
        SignedInStart.settle()
        val list = find(top<com.next.space.cflow.editor.ui.fragment.BlockSheetOptionDialog>(note).root(), RecyclerView::class.java)!!
        for (i in 0 until list.adapter!!.itemCount) { if (textView(list, text) != null) break; list.scrollToPosition(i); SignedInStart.settle(100) }
        tap(note, text)
    }

    @Test
    fun theTimelineAndTheCalendarPlaceRowsByTheirDates() {
        val (note, page) = firstPage("13800000824")
        // the timeline's rows come with start dates: each row's bar starts at its date
        val timelineId = insert(note, page, note.getString(Res.string.timeline))
        val start = schemaKey(timelineId) { it.str("type") == "date" }
        SignedInStart.settle(3000) { holders(page.requireView()).any { it is CollectionViewTimelineExtItemHolder } }
        val bars = holders(page.requireView()).filterIsInstance<CollectionViewTimelineExtItemHolder>().mapNotNull { it.timelineAdapter.data }
        assertEquals(subNodes(timelineId).toSet(), bars.map { it.rowBlock.uuid }.toSet())
        val day = java.text.SimpleDateFormat("yyyy/MM/dd")
        for (bar in bars) assertEquals(value(bar.rowBlock.uuid!!, start)!![0].asJsonObject.str("startDate"), day.format(java.util.Date(bar.startTime)))
        // its header names the month in view in the timeline's month pattern
        val shownDate = page.requireView().findViewById<TextView>(R.id.timeline_date)
        SignedInStart.settle(3000) { shownDate.text.isNotEmpty() }
        assertTrue("the header shows '${shownDate.text}'", shownDate.text.matches(Regex("\\d{4}/\\d{2}")))

        // the calendar: a new record has no date; the sheet's "no date" list adds it to today, where the calendar shows it
        val calendarId = insert(note, page, note.getString(Res.string.calendar))
        check(SignedInStart.settle(10000) { holders(page.requireView()).any { it is CalendarExtItemHolder } }) { "the calendar is not shown" }
        tap(menuOf(page, calendarId), R.id.btn_create)
        val row = rowPage(note, calendarId, "Dentist").pageId
        back(note, page)
        val dateBy = schemaKey(calendarId) { it.str("type") == "date" }
        option(note, menuOf(page, calendarId), note.getString(Res.string.dialog_header_calendar_noday_view_text_0))
        check(SignedInStart.settle(10000) { shown(note, "Dentist") }) { "the no-date list shows no Dentist" }
        SignedInStart.show(note)
        tap(top<com.next.space.cflow.table.ui.calendar.CalendarNoDayViewDialog>(note).root(), R.id.btn_add_to_calendar)
        SignedInStart.settle(3000) { value(row, dateBy) != null }
        val today = System.currentTimeMillis().dayInt
        SignedInStart.settle(3000) { holders(page.requireView()).filterIsInstance<CalendarExtItemHolder>().first().calendarDateBlocks?.get(today)?.any { it.uuid == row } == true }
        assertTrue(holders(page.requireView()).filterIsInstance<CalendarExtItemHolder>().first().calendarDateBlocks!!.get(today)!!.any { it.uuid == row })
    }

    @Test
    fun aGalleryCardShowsItsPageAsCover() {
        val (note, page) = firstPage("13800000924")
        val galleryId = insert(note, page, note.getString(Res.string.gallery))
        fun gallery() = holders(page.requireView()).first { it is CollectionViewGalleryCardExtItemHolder }.itemView
        // a card opens its row as a page, where a line is written
        val title = textView(gallery(), note.getString(Res.string.editor_str_page_default_name))!!
        SignedInStart.click(generateSequence(title as View) { it.parent as? View }.first { it.isClickable })
        val row = rowPage(note, galleryId, "Beach")
        tap(row.requireView(), R.id.create_block_placeholder)
        var line: EditText? = null
        check(SignedInStart.settle(10000) { find(row.requireView(), EditText::class.java) { it !== row.editorHeaderView.binding.pageTitleEt }?.also { line = it } != null }) { "no line to write in after Enter" }
        SignedInStart.type(line!!, "Sunny sand")
        SignedInStart.settle(3000) { record("block", row.pageId).toString().contains("Sunny sand") }
        back(note, page)
        // the card shows the page's content as its cover (the gallery's cover: page content)
        SignedInStart.settle(5000) { textView(gallery(), "Sunny sand") != null }
        SignedInStart.show(note)
        val cover = textView(gallery(), "Sunny sand")
        assertTrue("the card's cover shows the page", cover != null && generateSequence(cover as View) { it.parent as? View }.any { it.id == R.id.content_cover })

        // the second row's page holds an uploaded photo (a 4x2 PNG the file routes serve): opened and left, its card shows the photo
        val second = subNodes(galleryId).first { it != row.pageId }
        imageIn("13800000924", second, "shell.png")
        fun card(id: String) = holders(page.requireView()).first { it is CollectionViewGalleryCardExtItemHolder && it.itemData?.block?.uuid == id }.itemView
        fun image(id: String) = card(id).findViewById<android.widget.ImageView>(R.id.cover)
        SignedInStart.click(generateSequence(textView(card(second), note.getString(Res.string.editor_str_page_default_name)) as View) { it.parent as? View }.first { it.isClickable })
        rowPage(note, galleryId, "Shell")
        back(note, page)
        check(SignedInStart.settle(10000) { image(second).drawable != null }) { "the card shows no photo" }
        SignedInStart.show(note)
        val photo = (image(second).drawable as android.graphics.drawable.BitmapDrawable).bitmap
        println("the card's cover: ${photo.width}x${photo.height}, view ${image(second).width}x${image(second).height}")
        assertEquals(0xff3366cc.toInt(), photo.getPixel(photo.width / 2, photo.height / 2))
        assertTrue(image(second).isShown && !card(second).findViewById<View>(R.id.content_cover).isShown)

        // the view's settings sheet: the cover picker left without a choice (a mistake) keeps the page content; then no cover taken
        option(note, menuOf(page, galleryId), note.getString(Res.string.dialog_header_board_properties_manage_text_0))
        val sheet = top<com.next.space.cflow.table.ui.dialog.PropertiesManageDialogWithCoverType>(note).root()
        // its properties' sub-header keeps a gap between its title and its hide-all
        var hide: TextView? = null
        check(SignedInStart.settle(5000) { find(sheet, TextView::class.java) { it.id == R.id.hide_all }?.also { hide = it } != null }) { "the sheet shows no sub-header" }
        val header = (hide!!.parent as View).findViewById<TextView>(R.id.tv_title)
        assertTrue("\"${header.text}\" ends at ${left(header) + header.width}, \"${hide!!.text}\" begins at ${left(hide!!)}", left(header) + header.width < left(hide!!))
        fun picker() = top<com.next.space.cflow.arch.dialog.BottomSheetPickerDialog<*>>(note).root()
        tap(sheet, R.id.card_preview_container)
        tap(picker(), R.id.btn_cancel)
        assertTrue(textView(sheet, note.getString(Res.string.tableresourceext_kt_str_24)) != null)
        tap(sheet, R.id.card_preview_container)
        SignedInStart.click(generateSequence(textView(picker(), note.getString(Res.string.none)) as View) { it.parent as? View }.first { it.isClickable }); SignedInStart.settle()
        assertTrue(textView(sheet, note.getString(Res.string.none)) != null)
        tap(sheet, R.id.btn_action)
        SignedInStart.settle(3000) { views(galleryId)[0].getAsJsonObject("format").str("galleryCoverType") == "none" }
        assertEquals("none", views(galleryId)[0].getAsJsonObject("format").str("galleryCoverType"))
        // the cards show no cover: neither the photo nor the text
        SignedInStart.settle(3000) { !image(second).isShown }
        assertTrue(!image(second).isShown && textView(gallery(), "Sunny sand") == null)
    }

    /** A timeline bar laid out once, then given a later end (its row bound again): it is measured again to the new span. */
    @Test
    fun aTimelineBarTakesItsNewSpanWhenItsEndChanges() {
        val bar = com.next.space.cflow.table.ui.view.TimelineCardView(org.robolectric.RuntimeEnvironment.getApplication())
        fun layOut() = bar.apply { measure(View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)); layout(0, 0, measuredWidth, measuredHeight) }.width
        bar.setUnitTime(1000); bar.setUnitWidth(90); bar.setTimeStart(0); bar.setTimeEnd(1000)
        assertEquals(90, layOut())
        bar.setTimeEnd(3000)
        assertEquals(270, layOut())
    }

    /** A board card's number cell shown as a ring, then without its number, then bound again to a plain number property: its text shows, placed as at first. */
    @Test
    fun aBoardCellBoundAgainAfterARingShowsItsText() {
        val (note, page) = firstPage("13800000534")
        insert(note, page, note.getString(Res.string.kanban))
        val card = holders(page.requireView()).filterIsInstance<com.next.space.cflow.table.ui.boardlayout.holder.BoardCellHolder>().first()
        val cells = card.binding.recyclerView.adapter as com.next.space.cflow.table.ui.boardlayout.BoardCellAdapter
        val cell = com.next.space.cflow.table.ui.boardlayout.holder.BoardCellSpannedHolder(card.binding.recyclerView)
        fun number(ring: Boolean?) = com.next.space.block.model.table.CollectionSchemaDTO().apply {
            type = com.next.space.block.model.table.CollectionSchemaType.NUMBER
            showAs = ring?.let { com.next.space.block.model.table.ShowAsDTO().apply { type = com.next.space.block.model.table.NumberShowType.RING; maxValue = 100; showNumber = it } }
        }
        for (ring in listOf(true, false, null)) cell.onBind(cells.boardContext, com.next.space.cflow.table.bean.BoardCellItem(cells.block, "n$ring", number(ring), null))
        val text = cell.binding.textView
        assertTrue("the text is ${text.visibility}, ${text.layoutParams.width} wide, the cell's top padding ${cell.binding.root.paddingTop}",
            text.visibility == View.VISIBLE && text.layoutParams.width == 0 && cell.binding.root.paddingTop == 0)
    }

    /** The member picker, made anew from the state it saved as the system restores it (a turned screen): it lost its callback, so it closes. */
    @Test
    fun theMemberPickerTheSystemRestoresCloses() {
        val note = SignedInStart.signIn("13800000544")
        val picker = com.next.space.cflow.user.provider.widget.MultiPersonPickerDialog(emptyList())
        picker.show(note.supportFragmentManager, "MultiPersonPickerDialog")
        SignedInStart.settle()
        val again = SignedInStart.restored(picker)
        assertTrue(again.dialog?.isShowing != true && !again.isAdded)
    }

    /** A file in the page's file property: its sheet's "open with another app" hands the downloaded file to the system's chooser of apps. */
    @Test
    fun aFilePropertyOpensItsFileInAnotherApp() {
        SignedInStart.server()
        val user = com.next.space.cflow.user.Screens.existingUser("13800000564")
        val (space, pageId) = synchronized(Store) { server.AuthRoutes.spacesOf(user).first().let { it.str("uuid")!! to it.getAsJsonArray("subNodes")[0].asString } }
        val ossName = "$space/${Store.newId()}/menu.txt"
        java.io.File(server.FileRoutes.storage, "space/$ossName").apply { parentFile!!.mkdirs() }.writeText("Soup and bread")
        synchronized(Store) {
            Store.put("file", ossName, JsonObject().apply { addProperty("ossName", ossName); addProperty("bucket", "space"); addProperty("mimeType", "text/plain"); addProperty("fileName", "menu.txt") })
            Store.get("block", pageId)!!.getAsJsonObject("data").add("collectionProperties", JsonObject().apply { add("files", com.google.gson.JsonArray().apply { add(JsonObject().apply {
                addProperty("type", 0); addProperty("text", "menu.txt"); addProperty("url", ossName); addProperty("fileStorageType", "internal"); addProperty("size", 14) }) }) })
        }
        val (note, page) = PageScreens.firstPage("13800000564")
        // the sheet as the page's file property opens it
        val sheet = com.next.space.cflow.table.ui.dialog.FileManagerDialogFragment().apply { arguments = android.os.Bundle().apply { putString("block_id", pageId); putString("table_property_key", "files"); putBoolean("file_manage_enable", true) } }
        sheet.show(page.childFragmentManager, "FileManagerDialogFragment")
        var more: View? = null
        check(SignedInStart.settle(8000) { sheet.dialog?.let { d -> find(d.window!!.decorView, View::class.java) { it.id == R.id.more && it.isShown && it.width > 0 } }?.also { more = it } != null }) { "the sheet lists no file" }
        SignedInStart.click(more!!)
        SignedInStart.settle()
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 100000, 100000, 100000)
        tap(note, note.getString(Res.string.open_with_other_app))
        val chooser = SignedInStart.nextStarted(15000)
        val view = chooser.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)
        println("the app started $chooser for $view")
        assertEquals(android.content.Intent.ACTION_VIEW, view?.action)
        assertEquals("Soup and bread", note.contentResolver.openInputStream(view!!.data!!)!!.use { String(it.readBytes()) })
    }

    /** A page's icon view bound to a page with a picture icon, then (its row reused) to a page without one before the picture's host answers: it keeps the second page's icon. */
    @Test
    fun anIconViewBoundAgainKeepsItsIconWhenThePictureBeforeAnswersLate() {
        val note = SignedInStart.signIn("13800000554")
        val png = android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0)
        // the picture's host: it answers the app's question about the picture's tag a second late
        val host = okhttp3.mockwebserver.MockWebServer().apply {
            dispatcher = object : okhttp3.mockwebserver.Dispatcher() {
                override fun dispatch(request: okhttp3.mockwebserver.RecordedRequest) = okhttp3.mockwebserver.MockResponse().setHeader("ETag", "\"v2\"").setHeader("Content-Type", "image/png")
                    .apply { if (request.method == "HEAD") setHeadersDelay(1, java.util.concurrent.TimeUnit.SECONDS) else setBody(okio.Buffer().write(png)) }
            }
            start()
        }
        val icon = com.next.space.cflow.arch.widget.BlockIconView(note).apply { measure(View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY)); layout(0, 0, 48, 48) }
        val pictured = com.next.space.block.model.BlockDTO().apply { uuid = "pictured"; data = com.next.space.block.model.BlockDataDTO().apply {
            this.icon = com.next.space.block.model.IconDTO().apply { type = com.next.space.block.model.IconDTO.IconType.HTTP; value = host.url("/sun.png").toString() } } }
        val plain = com.next.space.block.model.BlockDTO().apply { uuid = "plain" }
        icon.setIcon(pictured)
        icon.setIcon(plain)
        SignedInStart.settle(4000)
        host.shutdown()
        assertEquals(icon.getDisplayDefaultIconRes(plain), org.robolectric.Shadows.shadowOf(icon.getImageView().drawable).createdFromResId)
    }

    /** An image block that [phone]'s user uploaded into the page [pageId]: a 4x2 PNG in the storage, its record on the server. */
    private fun imageIn(phone: String, pageId: String, name: String) = synchronized(Store) {
        val user = Store.userByAccount(phone)!!.str("uuid")!!
        val space = record("block", pageId)!!.str("spaceId")!!
        val id = Store.newId()
        val ossName = "$space/$id/$name"
        val png = java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(java.awt.image.BufferedImage(4, 2, java.awt.image.BufferedImage.TYPE_INT_RGB).apply { for (x in 0 until 4) for (y in 0 until 2) setRGB(x, y, 0x3366cc) }, "png", it) }.toByteArray()
        java.io.File(server.FileRoutes.storage, "bucket/$ossName").apply { parentFile!!.mkdirs() }.writeBytes(png)
        Store.put("file", ossName, JsonObject().apply { addProperty("ossName", ossName); addProperty("bucket", "bucket"); addProperty("mimeType", "image/png") })
        val block = server.AuthRoutes.record(id, space, pageId, 11, user, System.currentTimeMillis()).apply {
            add("data", JsonObject().apply { addProperty("display", "image"); addProperty("ossName", ossName); addProperty("size", png.size); add("segments", server.AuthRoutes.segments(name)) })
        }
        fun op(id: String, path: List<String>, command: String, args: JsonObject) = JsonObject().apply {
            addProperty("table", "block"); addProperty("id", id); add("path", server.jsonArray(*path.toTypedArray())); addProperty("command", command); add("args", args)
        }
        Store.apply(op(id, emptyList(), "set", block), user)
        Store.apply(op(pageId, listOf("subNodes"), "listAfter", JsonObject().apply { addProperty("uuid", id) }), user)
    }
}
