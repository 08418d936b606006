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
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.ViewType
import com.next.space.cflow.PageScreens
import com.next.space.cflow.R
import com.next.space.cflow.SignedInStart
import com.next.space.cflow.SignedInStart.find
import com.next.space.cflow.SignedInStart.touch
import com.next.space.cflow.arch.widget.TitleBar
import com.next.space.cflow.editor.ui.adapter.BlockItemAdapter
import com.next.space.cflow.editor.ui.dialog.BlockInsertFragment
import com.next.space.cflow.editor.ui.fragment.NoteFragment
import com.next.space.cflow.editor.ui.widget.editor_bar.EditEventAdapter
import com.next.space.cflow.table.ui.dialog.FormulaInsertDialog
import com.next.space.cflow.table.ui.dialog.TablePropertyEditDialog
import com.next.space.cflow.table.ui.dialog.TableViewEditDialog
import com.next.space.cflow.table.ui.tablelayout.getDisplayName
import com.next.space.cflow.table.ui.dialog.getDisplayName
import com.next.space.cflow.table.ui.dialog.getRollupDisplayName
import com.next.space.cflow.ui.NoteActivity
import com.next.space.cflow.user.provider.model.EditEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.Store
import server.str
import com.next.space.cflow.resources.R as Res

/**
 * Databases from the start, through the screens: a signed-in user's first page ("Getting started")
 * opened from the drawer gets a table from the edit bar's insert menu; views are added, switched,
 * renamed and deleted through the view button's dialogs; rows are added, typed into (cells open on
 * taps as a finger gives them) and opened as pages; properties and a formula are added through the
 * header's sheets; filters, sorts and the aggregation row through their dialogs. The server holds
 * each result.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
class DatabaseJobsTest {

    private fun fragments(a: FragmentActivity) = SignedInStart.fragments(a.supportFragmentManager)
    private inline fun <reified T : Fragment> top(a: FragmentActivity): T = fragments(a).filterIsInstance<T>().last()
    private fun DialogFragment.root(): View = dialog!!.window!!.decorView

    private fun shown(a: FragmentActivity, text: String) = SignedInStart.roots(a).any { r -> find(r, TextView::class.java) { it.text.toString() == text } != null }

    /** A tap on the row that shows [text], then the screen settles. */
    private fun tap(a: FragmentActivity, text: String) {
        SignedInStart.tap(a, text)
        SignedInStart.settle()
    }

    private fun tap(a: FragmentActivity, root: View, id: Int) {
        SignedInStart.click(find(root, View::class.java) { it.id == id } ?: throw AssertionError("${a.resources.getResourceEntryName(id)} is not shown"))
        SignedInStart.settle()
    }

    private fun type(root: View, text: String, id: Int = 0) {
        val field = find(root, EditText::class.java) { id == 0 || it.id == id }!!
        field.requestFocus()
        field.setText(text)
        SignedInStart.settle(1000)
    }

    private fun JsonObject.obj(vararg path: String): JsonObject = path.fold(this) { o, k -> o.getAsJsonObject(k) }

    private fun record(table: String, id: String): JsonObject? = synchronized(Store) { Store.get(table, id)?.deepCopy() }
    private fun views(tableId: String) = synchronized(Store) { Store.table("collectionView").values.filter { it.str("parentId") == tableId }.map { it.deepCopy() } }

    /** The first page with a table from the edit bar's insert menu; gives the table's id. */
    private fun tableInPage(phone: String, before: Int? = null): Triple<NoteActivity, NoteFragment, String> {
        val (note, page) = PageScreens.firstPage(phone)
        // Enter after the empty page's title makes a text block to write in, with the edit bar
        PageScreens.enter(page.editorHeaderView.binding.pageTitleEt)
        val bar = page.requireView().findViewById<RecyclerView>(R.id.editEventList)
        fun menu(): RecyclerView {
            if (!bar.isShown) PageScreens.enter(page.editorHeaderView.binding.pageTitleEt)
            val add = (bar.adapter as EditEventAdapter).data.indexOfFirst { it.type == EditEvent.Add }
            bar.scrollToPosition(add); SignedInStart.settle(300)
            SignedInStart.click(bar.findViewHolderForAdapterPosition(add)!!.itemView)
            SignedInStart.settle()
            return top<BlockInsertFragment>(note).requireView().findViewById(R.id.recyclerView)
        }
        // another database first (the relation's target), from the same menu
        if (before != null) {
            val m = menu(); val i = (m.adapter as BlockItemAdapter).data.indexOfFirst { it.name == note.getString(before) }
            m.scrollToPosition(i); SignedInStart.settle(300)
            SignedInStart.click(m.findViewHolderForAdapterPosition(i)!!.itemView)
            SignedInStart.settle(3000)
        }
        val menu = menu()
        val items = (menu.adapter as BlockItemAdapter).data
        fun pick(name: String) {
            val i = items.indexOfFirst { it.name == name }
            menu.scrollToPosition(i); SignedInStart.settle(300)
            SignedInStart.click(menu.findViewHolderForAdapterPosition(i)!!.itemView)
            SignedInStart.settle(3000)
        }
        // a mistake: the tables' section header is no block; tapping it inserts nothing
        pick(note.getString(Res.string.multi_dimensional_table))
        assertTrue(fragments(note).any { it is BlockInsertFragment && it.isVisible })
        pick(note.getString(Res.string.table))
        check(SignedInStart.settle(10000) { shown(note, note.getString(Res.string.title)) && record("block", page.pageId)!!.getAsJsonArray("subNodes")?.any { record("block", it.asString)?.str("type") == "19" } == true }) { "no table is shown and held: ${record("block", page.pageId)}" }
        val tableId = record("block", page.pageId)!!.getAsJsonArray("subNodes").map { it.asString }.last { record("block", it)?.str("type") == "19" }
        return Triple(note, page, tableId)
    }

    /** A finger's tap on the cell editor's page beside the editor that stands over the cell (above or below it, where there is more room): it closes the editor. */
    private fun closeEditor(pop: View) {
        val page = android.graphics.Rect().also { pop.findViewById<View>(R.id.full_page).getGlobalVisibleRect(it) }
        val editor = android.graphics.Rect().also { pop.findViewById<View>(R.id.content_container).getGlobalVisibleRect(it) }
        val area = if (editor.top - page.top > page.bottom - editor.bottom) android.graphics.Rect(page.left, page.top, page.right, editor.top)
            else android.graphics.Rect(page.left, editor.bottom, page.right, page.bottom)
        touch(pop.findViewById(R.id.full_page), 300, area)
    }

    @Test
    fun aViewIsAddedSwitchedRenamedAndDeleted() {
        val (note, page, tableId) = tableInPage("13800000124")
        // the table's header shows no appeal: that is for a form flagged illegal
        assertTrue(find(page.requireView(), View::class.java) { it.id == R.id.view_manage } != null &&
            find(page.requireView(), View::class.java) { it.id == R.id.btn_appeal } == null)
        // one view: the button adds a view (a board named "Stages")
        tap(note, page.requireView(), R.id.view_manage)
        tap(note, ViewType.BOARD.getDisplayName())
        type(top<TableViewEditDialog>(note).root(), "Stages", R.id.et_name)
        tap(note, top<TableViewEditDialog>(note).root(), R.id.btn_action)
        check(SignedInStart.settle(10000) { views(tableId).size == 2 }) { "the server holds the views ${views(tableId)}" }
        val board = views(tableId).first { it.str("type") == "board" }
        assertEquals("Stages", board.str("title"))

        // two views: the button lists them; a tap switches, the row's button renames
        tap(note, page.requireView(), R.id.view_manage)
        tap(note, "Stages")
        tap(note, page.requireView(), R.id.view_manage)
        SignedInStart.click(SignedInStart.roots(note).firstNotNullOf { r -> find(r, TextView::class.java) { it.text.toString() == "Stages" } }
            .let { row -> generateSequence(row as View) { it.parent as? View }.first { it.findViewById<View>(R.id.common_menu_item_right_btn) != null } }
            .findViewById(R.id.common_menu_item_right_btn))
        SignedInStart.settle()
        type(top<TableViewEditDialog>(note).root(), "Phases", R.id.et_name)
        tap(note, top<TableViewEditDialog>(note).root(), R.id.btn_action)
        check(SignedInStart.settle(10000) { views(tableId).any { it.str("title") == "Phases" } }) { "no view is named Phases: ${views(tableId)}" }
        assertEquals("board", views(tableId).first { it.str("title") == "Phases" }.str("type"))

        // delete, confirmed in the app's own dialog
        tap(note, page.requireView(), R.id.view_manage)
        SignedInStart.click(SignedInStart.roots(note).firstNotNullOf { r -> find(r, TextView::class.java) { it.text.toString() == "Phases" } }
            .let { row -> generateSequence(row as View) { it.parent as? View }.first { it.findViewById<View>(R.id.common_menu_item_right_btn) != null } }
            .findViewById(R.id.common_menu_item_right_btn))
        SignedInStart.settle()
        tap(note, note.getString(Res.string.delete))
        tap(note, note.getString(Res.string.confirm_delete))
        SignedInStart.settle(2000) { !record("block", tableId).toString().contains(board.str("uuid")!!) }
        println("table after delete: ${record("block", tableId)}")
        assertFalse(record("block", tableId).toString().contains(board.str("uuid")!!))
    }

    private fun rows(tableId: String) = record("block", tableId)!!.getAsJsonArray("subNodes")?.map { it.asString }.orEmpty()

    private fun holders(root: View): List<RecyclerView.ViewHolder> {
        val out = ArrayList<RecyclerView.ViewHolder>()
        fun walk(v: View) {
            if (v is RecyclerView) for (i in 0 until v.childCount) out += v.getChildViewHolder(v.getChildAt(i))
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root); return out
    }

    /** The cells of [row] as the table shows them. */
    private fun cells(page: NoteFragment, row: String) = holders(page.requireView())
        .filterIsInstance<com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.table.CollectionViewTableRowExtItemHolder>()
        .first { it.data?.block?.uuid == row }.let { holders(it.itemView) }

    /** The text of a block's title, or of one of its properties. */
    private fun title(id: String, property: String? = null) = record("block", id)!!.obj("data").let { d -> if (property == null) d.getAsJsonArray("segments") else d.obj("collectionProperties").getAsJsonArray(property) }
        ?.joinToString("") { it.asJsonObject.str("text").orEmpty() }

    /** The cell of [row] under [property], the row's cells scrolled to it as a user scrolls. */
    private fun cell(page: NoteFragment, row: String, property: String): com.next.space.cflow.table.ui.tablelayout.holder.SpannedPropertyHolder {
        fun of() = cells(page, row).filterIsInstance<com.next.space.cflow.table.ui.tablelayout.holder.SpannedPropertyHolder>().firstOrNull { it.item?.propertyId == property }
        val list = of()?.itemView?.parent as? RecyclerView ?: cells(page, row).first().itemView.parent as RecyclerView
        for (i in 0 until list.adapter!!.itemCount) { if (of() != null) break; list.scrollToPosition(i); SignedInStart.settle(200) }
        return of()!!
    }

    @Test
    fun aRowIsAddedTypedAndOpenedAsAPage() {
        val (note, page, tableId) = tableInPage("13800000224")
        val before = rows(tableId)
        // the footer's new row opens the row as a page: its title is typed there
        tap(note, note.getString(Res.string.layout_calender_card_hint_text_0))
        check(SignedInStart.settle(10000) { rows(tableId).size > before.size }) { "the server holds no new row" }
        val row = rows(tableId).first { it !in before }
        check(SignedInStart.settle(10000) { top<NoteFragment>(note).pageId == row }) { "the new row did not open as a page" }
        SignedInStart.type(top<NoteFragment>(note).editorHeaderView.binding.pageTitleEt, "Apple")
        SignedInStart.settle(3000) { title(row) == "Apple" }
        assertEquals("Apple", title(row))
        SignedInStart.click(fragments(note).filterIsInstance<com.next.space.cflow.editor.ui.fragment.PageNavigationFragment>().last { it.isVisible }.requireView().findViewById(R.id.btnBack))
        check(SignedInStart.settle(10000) { page.isVisible }) { "the table's page did not show again" }
        SignedInStart.show(note)
        assertTrue(shown(note, "Apple"))

        // a cell of the row: the first tap selects it, the second edits it
        val cell = cells(page, row).filterIsInstance<com.next.space.cflow.table.ui.tablelayout.holder.SpannedPropertyHolder>().first()
        println("cell: ${cell.item?.schema?.type} ${cell.item?.propertyId}")
        touch(cell.itemView)
        touch(cell.itemView, 2000)
        // a select cell: a new option typed and taken with Enter
        val choose = top<com.next.space.cflow.table.ui.dialog.ChooseSelectDialog>(note)
        val field = find(choose.root(), EditText::class.java) { true }!!
        SignedInStart.type(field, "Red")
        SignedInStart.settle(1000)
        for (a in listOf(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP)) field.dispatchKeyEvent(android.view.KeyEvent(a, android.view.KeyEvent.KEYCODE_ENTER))
        SignedInStart.settle(3000) { record("block", row)!!.obj("data").toString().contains("Red") }
        SignedInStart.show(note)
        val tags = cell.item!!.propertyId
        println("row after cell: ${record("block", row)}")
        assertTrue(record("block", tableId)!!.obj("data", "schema", tags).getAsJsonArray("options").any { it.asJsonObject.str("value") == "Red" })
        assertEquals("Red", title(row, tags))
        // the cell's chip "Red" is drawn whole: its line fits in the cell's text area
        val chip = cell.binding.textView
        assertTrue("the chip's line is ${chip.layout.height} px high in a text area of ${chip.height - chip.totalPaddingTop - chip.totalPaddingBottom} px", chip.layout.height <= chip.height - chip.totalPaddingTop - chip.totalPaddingBottom)

        // a mistake: one tap on the title cell only selects the row; a second opens its page
        val titleCell = cells(page, row).filterIsInstance<com.next.space.cflow.table.ui.tablelayout.holder.TitlePropertyHolder>().first()
        SignedInStart.click(titleCell.itemView)
        SignedInStart.settle(1000)
        assertTrue(page.isVisible)
        SignedInStart.click(titleCell.itemView)
        SignedInStart.settle(3000) { top<NoteFragment>(note).pageId == row && shown(note, "Red") }
        SignedInStart.show(note)
        // the row's page lists its properties: the option taken in the cell
        assertEquals(row, top<NoteFragment>(note).pageId)
        assertTrue(shown(note, "Red"))
    }

    /** A tap on the row of [list] that shows [text], scrolled to as a user scrolls. */
    private fun tapIn(a: FragmentActivity, list: RecyclerView, text: String) {
        for (i in 0 until list.adapter!!.itemCount) {
            if (find(list, TextView::class.java) { it.text.toString() == text } != null) break
            list.scrollToPosition(i); SignedInStart.settle(100)
        }
        tap(a, text)
    }

    private fun schema(tableId: String) = record("block", tableId)!!.obj("data", "schema")
    private fun propId(tableId: String, name: String) = schema(tableId).entrySet().firstOrNull { it.value.asJsonObject.str("name") == name }?.key

    /** The header's "+": the property sheet with [name] typed and [type] taken in the type sheet (the sheet stays open). */
    private fun addProperty(note: NoteActivity, page: NoteFragment, name: String, type: CollectionSchemaType) {
        val header = holders(page.requireView()).filterIsInstance<com.next.space.cflow.table.ui.tablelayout.holder.TableHeaderColumnHolder>().first().itemView.parent as RecyclerView
        header.scrollToPosition(header.adapter!!.itemCount - 1); SignedInStart.settle(500)
        val plus = holders(header).filterIsInstance<com.next.space.cflow.table.ui.tablelayout.holder.TableHeaderColumnHolder>()
            .first { it.binding.tv.visibility != View.VISIBLE }
        SignedInStart.click(plus.itemView, plus.binding.icon); SignedInStart.settle()
        val edit = top<TablePropertyEditDialog>(note)
        type(edit.root(), name, R.id.et_name)
        tap(note, CollectionSchemaType.TEXT.getDisplayName())
        val types = top<com.next.space.cflow.table.ui.dialog.PropertyTypeChooseDialog>(note)
        tapIn(note, types.root().findViewById(R.id.recyclerView), type.getDisplayName())
        tap(note, types.root(), R.id.btn_action)
    }

    /** The property sheet's save; gives the new property's id. */
    private fun saveProperty(note: NoteActivity, tableId: String, name: String): String {
        tap(note, top<TablePropertyEditDialog>(note).root(), R.id.btn_action)
        SignedInStart.settle(3000) { propId(tableId, name) != null }
        return propId(tableId, name) ?: throw AssertionError("no property $name in ${schema(tableId)}")
    }

    @Test
    fun propertiesAndAFormulaThroughTheSheets() {
        val (note, page, tableId) = tableInPage("13800000324")
        fun schema() = schema(tableId)
        fun addProperty(name: String, type: CollectionSchemaType) = addProperty(note, page, name, type)
        fun propId(name: String) = propId(tableId, name)
        // a number shown with two decimals, picked in the number format sheet
        addProperty("Price", CollectionSchemaType.NUMBER)
        tap(note, note.getString(Res.string.dialog_fragment_export_file_text_0))
        tap(note, com.next.space.cflow.table.model.PropertyNumberFormat.TWO_DECIMAL.zh)
        tap(note, top<com.next.space.cflow.table.ui.dialog.TableNumberPropertyDialog>(note).root(), R.id.btn_action)
        val priceId = saveProperty(note, tableId, "Price")
        assertEquals(listOf("number", "twoDecimal"), listOf(schema().obj(priceId).str("type"), schema().obj(priceId).str("numberFormat")))

        // a formula property: the formula dialog refuses a formula that does not parse, with the parser's message
        addProperty("Double", CollectionSchemaType.FORMULA)
        tap(note, note.getString(Res.string.tablepropertyeditdialog_kt_str_4))
        val formula = top<FormulaInsertDialog>(note)
        // the function list's rows show a name and Help, no title bar or field of their own
        val functions = formula.root().findViewById<RecyclerView>(R.id.recyclerView)
        SignedInStart.settle(3000) { functions.childCount > 0 }
        assertEquals(listOf(note.getString(Res.string.help)), SignedInStart.texts(functions.getChildAt(0)).drop(1))
        val tip = formula.root().findViewById<TextView>(R.id.editTip)
        val save = formula.root().findViewById<TitleBar>(R.id.titleBar).rightButton
        type(formula.root(), "prop(\"Price\") *", R.id.editText)
        SignedInStart.settle(3000) { !save.isEnabled }
        println("formula message: ${tip.text}")
        assertFalse(save.isEnabled)
        assertNotEquals(note.getString(Res.string.formulainsertdialog_kt_str_0), tip.text.toString())
        type(formula.root(), "prop(\"Price\") * 2", R.id.editText)
        SignedInStart.settle(3000) { save.isEnabled }
        assertEquals(note.getString(Res.string.formulainsertdialog_kt_str_0), tip.text.toString())
        SignedInStart.click(save); SignedInStart.settle()
        tap(note, top<TablePropertyEditDialog>(note).root(), R.id.btn_action)
        check(SignedInStart.settle(10000) { propId("Double") != null }) { "no property Double in ${schema()}" }
        val doubleId = propId("Double")!!
        // the formula is kept by property id, not by the name the user typed
        assertEquals("prop(\"$priceId\") * 2", schema().obj(doubleId, "formula").str("text"))

        // a price typed into a row's cell
        val row = rows(tableId).first()
        val price = cell(page, row, priceId)
        touch(price.itemView)
        touch(price.itemView, 2000)
        val pop = top<com.next.space.cflow.table.ui.tablelayout.holder.SpannedPropertyHolder.PopEditFragment>(note).requireView()
        SignedInStart.type(pop.findViewById(R.id.edit_text), "3")
        val field = android.graphics.Rect().also { pop.findViewById<View>(R.id.edit_text).getGlobalVisibleRect(it) }
        val at = android.graphics.Rect().also { price.itemView.getGlobalVisibleRect(it) }
        check(android.graphics.Rect.intersects(field, at)) { "the cell's editor $field stands away from the cell $at" }
        closeEditor(pop)
        SignedInStart.settle(3000) { title(row, priceId) == "3" }
        assertEquals("3", title(row, priceId))
        assertEquals("3.00", cell(page, row, priceId).binding.textView.text.toString())
        // the formula's cell shows the value computed from the row's price
        fun computed() = cell(page, row, doubleId).binding.textView.text.toString()
        SignedInStart.settle(5000) { computed() == "6" }
        assertEquals("6", computed())

        // the view's property sheet: Price hidden by its switch, Double deleted from its edit sheet
        option(note, page, note.getString(Res.string.dialog_header_board_properties_manage_text_0))
        val manage = top<com.next.space.cflow.table.ui.dialog.CollectionViewPropertiesManageDialog>(note)
        SignedInStart.click(find(manage.root(), TextView::class.java) { it.text.toString() == "Price" }!!
            .let { r -> generateSequence(r as View) { it.parent as? View }.first { it.findViewById<View>(R.id.common_menu_item_right_btn) != null } }
            .findViewById(R.id.common_menu_item_right_btn))
        tap(note, manage.root(), R.id.btn_action)
        val viewId = views(tableId).first().str("uuid")!!
        fun priceVisible() = record("collectionView", viewId)!!.obj("format").getAsJsonArray("tableProperties").map { it.asJsonObject }.first { it.str("property") == priceId }.get("visible").asBoolean
        SignedInStart.settle(3000) { !priceVisible() }
        assertFalse(priceVisible())
        option(note, page, note.getString(Res.string.dialog_header_board_properties_manage_text_0))
        tap(note, "Double")
        tap(note, note.getString(Res.string.delete))
        tap(note, note.getString(Res.string.confirm_delete))
        SignedInStart.settle(3000) { propId("Double") == null }
        assertEquals(null, propId("Double"))
    }

    @Test
    fun everyPropertyTypeItsCellEditorAndTheOrder() {
        val (note, page, tableId) = tableInPage("13800000524", before = Res.string.table_page)
        val other = record("block", page.pageId)!!.getAsJsonArray("subNodes").map { it.asString }.first { record("block", it)?.str("type") == "18" }
        // the types that take the same path: added through the header's "+", each kept with its type
        val plain = listOf(CollectionSchemaType.SELECT, CollectionSchemaType.MULTI_SELECT, CollectionSchemaType.DATE, CollectionSchemaType.PERSON, CollectionSchemaType.CHECKBOX,
            CollectionSchemaType.URL, CollectionSchemaType.EMAIL, CollectionSchemaType.PHONE, CollectionSchemaType.FILE,
            CollectionSchemaType.CREATED_AT, CollectionSchemaType.CREATED_BY, CollectionSchemaType.UPDATED_AT, CollectionSchemaType.UPDATED_BY)
        val ids = plain.associateWith { t -> addProperty(note, page, t.value, t); saveProperty(note, tableId, t.value) }
        assertEquals(plain.map { it.value }, plain.map { schema(tableId).obj(ids[it]!!).str("type") })

        // a relation to the other database, picked in the database picker
        addProperty(note, page, "Link", CollectionSchemaType.RELATION)
        val picker = top<com.next.space.cflow.table.ui.dialog.ChooseCollectionDialog>(note)
        check(SignedInStart.settle(10000) { (find(picker.root(), RecyclerView::class.java)?.adapter?.itemCount ?: 0) > 1 }) { "the database picker lists fewer than two tables" }
        val tables = find(picker.root(), RecyclerView::class.java)!!
        // both untitled: the picker puts the current table first, the other one second
        SignedInStart.click(tables.findViewHolderForAdapterPosition(1)!!.itemView)
        SignedInStart.click(picker.root().findViewById<TitleBar>(R.id.title_bar).rightButton); SignedInStart.settle()
        val link = saveProperty(note, tableId, "Link")
        assertEquals(listOf("relation", other), listOf(schema(tableId).obj(link).str("type"), schema(tableId).obj(link).str("collectionId")))
        // the cells whose editors differ, in the first row
        val row = rows(tableId).first()
        fun edit(property: String) { val c = cell(page, row, property); touch(c.itemView); touch(c.itemView, 2000) }
        fun value(property: String) = record("block", row)!!.obj("data").getAsJsonObject("collectionProperties")?.getAsJsonArray(property)
        // checkbox: a finger's tap on the box toggles it; the box is drawn in one colour off, another on
        fun boxColour(): Int {
            val v = cell(page, row, ids[CollectionSchemaType.CHECKBOX]!!).binding.textView
            val at = IntArray(2).also { v.getLocationInWindow(it) }
            val shot = android.graphics.Bitmap.createBitmap(v.rootView.width, v.rootView.height, android.graphics.Bitmap.Config.ARGB_8888).also { v.rootView.draw(android.graphics.Canvas(it)) }
            val left = at[0] + v.totalPaddingLeft + v.layout.getPrimaryHorizontal(0).toInt()
            val width = (v.text as android.text.Spanned).getSpans(0, 1, android.text.style.ImageSpan::class.java).single().drawable.bounds.width()
            val ground = shot.getPixel(at[0] + v.width - 1, at[1] + v.height - 1)
            return (left until left + width).flatMap { x -> (at[1] until at[1] + v.height).map { y -> shot.getPixel(x, y) } }.filter { it != ground }.groupingBy { it }.eachCount().maxBy { it.value }.key
        }
        val off = boxColour()
        SignedInStart.click(cell(page, row, ids[CollectionSchemaType.CHECKBOX]!!).binding.textView)
        check(SignedInStart.settle(10000) { value(ids[CollectionSchemaType.CHECKBOX]!!) != null }) { "the server holds no checkbox value" }
        assertEquals("YES", value(ids[CollectionSchemaType.CHECKBOX]!!)!![0].asJsonObject.str("text"))
        SignedInStart.settle(5000) { boxColour() != off }
        assertNotEquals("the checkbox is drawn #${Integer.toHexString(off)} both off and on", off, boxColour())
        // date: the calendar picker's confirm takes today
        edit(ids[CollectionSchemaType.DATE]!!)
        SignedInStart.click(top<com.next.space.calendar.view.CalendarPickerDialogFragment>(note).root().findViewById(com.next.space.calendar.R.id.action_btn))
        check(SignedInStart.settle(10000) { value(ids[CollectionSchemaType.DATE]!!) != null }) { "the server holds no date" }
        assertEquals(java.text.SimpleDateFormat("yyyy/MM/dd").format(java.util.Date()), value(ids[CollectionSchemaType.DATE]!!)!![0].asJsonObject.str("startDate"))
        // person: the member picker, the signed-in user taken
        edit(ids[CollectionSchemaType.PERSON]!!)
        val people = top<com.next.space.cflow.user.provider.widget.MultiPersonPickerDialog>(note)
        check(SignedInStart.settle(10000) { (find(people.root(), RecyclerView::class.java)?.adapter?.itemCount ?: 0) > 0 }) { "the member picker lists no one" }
        SignedInStart.click(find(people.root(), RecyclerView::class.java)!!.findViewHolderForAdapterPosition(0)!!.itemView)
        SignedInStart.click(find(people.root(), TitleBar::class.java) { true }!!.rightButton)
        check(SignedInStart.settle(10000) { value(ids[CollectionSchemaType.PERSON]!!) != null }) { "the server holds no person" }
        assertEquals(record("block", row)!!.str("createdBy"), value(ids[CollectionSchemaType.PERSON]!!)!![0].asJsonObject.str("uuid"))
        // URL: typed into the cell's editor
        edit(ids[CollectionSchemaType.URL]!!)
        val pop = top<com.next.space.cflow.table.ui.tablelayout.holder.SpannedPropertyHolder.PopEditFragment>(note).requireView()
        SignedInStart.type(pop.findViewById(R.id.edit_text), "https://shop.test")
        closeEditor(pop)
        SignedInStart.settle(3000) { title(row, ids[CollectionSchemaType.URL]!!) == "https://shop.test" }
        // relation: a row of the other database picked
        edit(link)
        val rowsOf = top<com.next.space.cflow.table.ui.dialog.CommonSelectionDialog<*>>(note)
        val list = find(rowsOf.root(), RecyclerView::class.java)!!
        fun shownRows() = (0 until list.childCount).map { list.getChildAt(it) }.filter { it.isShown && it.id != R.id.create_new_item }
        check(SignedInStart.settle(10000) { shownRows().isNotEmpty() }) { "the other database's rows are not listed" }
        SignedInStart.click(shownRows().first())
        SignedInStart.click(rowsOf.root().findViewById<TitleBar>(R.id.title_bar).rightButton)
        check(SignedInStart.settle(10000) { value(link) != null }) { "the server holds no relation" }
        assertTrue(value(link)!![0].asJsonObject.str("uuid") in rows(other))
        assertEquals("https://shop.test", title(row, ids[CollectionSchemaType.URL]!!))

        // a rollup counting the linked rows
        addProperty(note, page, "Count", CollectionSchemaType.ROLLUP)
        tap(note, note.getString(Res.string.dialog_rollup_settings_header_title_text_0))
        tap(note, note.getString(Res.string.dialog_choose_table_title_text_0))
        choose(note, "Link")
        tap(note, note.getString(Res.string.rollupsettingsdialog_kt_str_3))
        choose(note, com.next.space.block.model.table.AggregationAction.COUNT_ALL.getRollupDisplayName())
        SignedInStart.click(top<com.next.space.cflow.table.ui.dialog.RollupSettingsDialog>(note).root().findViewById<TitleBar>(R.id.titleBar).rightButton); SignedInStart.settle()
        val count = saveProperty(note, tableId, "Count")
        assertEquals(listOf("rollup", link, "countAll"), listOf("type", "relationProperty", "aggregation").map { schema(tableId).obj(count).str(it) })

        // reorder: in the view's property sheet, "url" dragged (a resting finger, then moved) above "multi_select"
        option(note, page, note.getString(Res.string.dialog_header_board_properties_manage_text_0))
        val manage = top<com.next.space.cflow.table.ui.dialog.CollectionViewPropertiesManageDialog>(note)
        fun rowOf(text: String) = find(manage.root(), TextView::class.java) { it.text.toString() == text }!!
            .let { r -> generateSequence(r as View) { it.parent as? View }.first { it.parent is RecyclerView } }
        drag(rowOf("url"), rowOf("multi_select"))
        tap(note, manage.root(), R.id.btn_action)
        val viewId = views(tableId).first().str("uuid")!!
        fun order() = record("collectionView", viewId)!!.obj("format").getAsJsonArray("tableProperties").map { it.asJsonObject.str("property") }
        SignedInStart.settle(3000) { order().indexOf(ids[CollectionSchemaType.URL]) < order().indexOf(ids[CollectionSchemaType.MULTI_SELECT]) }
        assertEquals(order().indexOf(ids[CollectionSchemaType.MULTI_SELECT]) - 1, order().indexOf(ids[CollectionSchemaType.URL]))
    }

    @Test
    fun theFooterAveragesANumberColumn() {
        val (note, page, tableId) = tableInPage("13800009652")
        addProperty(note, page, "Qty", CollectionSchemaType.NUMBER)
        val qty = saveProperty(note, tableId, "Qty")
        // 1 and 2 typed into the first two rows' cells
        val (first, second) = rows(tableId)
        for ((row, n) in listOf(first to "1", second to "2")) {
            val c = cell(page, row, qty)
            touch(c.itemView)
            touch(c.itemView, 2000)
            val pop = top<com.next.space.cflow.table.ui.tablelayout.holder.SpannedPropertyHolder.PopEditFragment>(note).requireView()
            SignedInStart.type(pop.findViewById(R.id.edit_text), n)
            closeEditor(pop)
            check(SignedInStart.settle(3000) { title(row, qty) == n }) { "the server holds ${title(row, qty)} where $n was typed" }
        }
        // the column's footer cell, scrolled to under the column: average, picked in its sheet
        val column = cell(page, first, qty).bindingAdapterPosition
        fun footer(): com.next.space.cflow.table.ui.tablelayout.holder.StatisticFooterHolder {
            val list = holders(page.requireView()).filterIsInstance<com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.table.CollectionViewTableColumnStatisticExtItemHolder>().first().cellContainer
            if (list.findViewHolderForAdapterPosition(column) == null) { list.scrollToPosition(column); SignedInStart.settle(300) }
            return list.findViewHolderForAdapterPosition(column) as com.next.space.cflow.table.ui.tablelayout.holder.StatisticFooterHolder
        }
        SignedInStart.click(footer().tableCellContainer); SignedInStart.settle()
        val choose = top<com.next.space.cflow.table.ui.dialog.CollectionAggregationTypeChooseDialog>(note)
        val average = com.next.space.block.model.table.AggregationAction.AVERAGE.getDisplayName()
        tapIn(note, choose.root().findViewById(R.id.recycler_view), average)
        tap(note, choose.root(), R.id.btn_action)
        val viewId = views(tableId).first().str("uuid")!!
        check(SignedInStart.settle(10000) { record("collectionView", viewId)!!.toString().contains("average") }) { "the server holds no average: ${record("collectionView", viewId)}" }
        // the mean of 1 and 2, the empty rows left out
        SignedInStart.settle(3000) { footer().binding.tableItemText.text.toString() == "$average 1.5" }
        assertEquals("$average 1.5", footer().binding.tableItemText.text.toString())
    }

    @Test
    fun theFooterGivesAPercentOverNoRows() {
        val (note, page, tableId) = tableInPage("13800009653")
        // a filter on the title, switched on, that no row meets: the table shows no rows
        option(note, page, note.getString(Res.string.dialog_search_page_text_3))
        val filter = top<com.next.space.cflow.table.ui.dialog.FilterPropertyDialog>(note)
        tap(note, note.getString(Res.string.filterpropertydialog_kt_str_0))
        type(filter.root(), "zzz", R.id.et_filter_value)
        tap(note, filter.root(), R.id.btn_switch)
        tap(note, filter.root(), R.id.btn_action)
        check(SignedInStart.settle(10000) { holders(page.requireView()).none { it is com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.table.CollectionViewTableRowExtItemHolder } }) { "rows are still shown" }
        // the title column's footer: percent empty over no rows is 0%
        val footer = holders(page.requireView()).filterIsInstance<com.next.space.cflow.table.ui.tablelayout.holder.StatisticFooterHolder>().first()
        SignedInStart.click(footer.tableCellContainer); SignedInStart.settle()
        val choose = top<com.next.space.cflow.table.ui.dialog.CollectionAggregationTypeChooseDialog>(note)
        val percent = com.next.space.block.model.table.AggregationAction.PERCENT_EMPTY.getDisplayName()
        tapIn(note, choose.root().findViewById(R.id.recycler_view), percent)
        tap(note, choose.root(), R.id.btn_action)
        SignedInStart.settle(5000) { footer.binding.tableItemText.text.toString().startsWith(percent) }
        assertEquals("$percent 0%", footer.binding.tableItemText.text.toString())
    }

    /** In the selection sheet that lists [text]: its row tapped, then Complete. */
    private fun choose(note: NoteActivity, text: String) {
        var sheet: com.next.space.cflow.table.ui.dialog.CommonSelectionDialog<*>? = null
        SignedInStart.settle(5000) { sheet = fragments(note).filterIsInstance<com.next.space.cflow.table.ui.dialog.CommonSelectionDialog<*>>().lastOrNull { it.dialog?.isShowing == true && find(it.root(), TextView::class.java) { v -> v.text.toString() == text } != null }; sheet != null }
        if (sheet == null) throw AssertionError("no sheet lists $text: ${SignedInStart.roots(note).map { SignedInStart.texts(it) }} ${fragments(note).map { it.javaClass.simpleName }}")
        val row = find(sheet!!.root(), TextView::class.java) { it.text.toString() == text }!!
        SignedInStart.click(generateSequence(row as View) { it.parent as? View }.first { it.parent is RecyclerView })
        SignedInStart.click(sheet!!.root().findViewById<TitleBar>(R.id.title_bar).rightButton); SignedInStart.settle()
    }

    /** A finger resting on [from] until the list's drag starts, then moved onto the top of [to] and lifted. */
    private fun drag(from: View, to: View) {
        val a = IntArray(2).also { from.getLocationInWindow(it) }
        val b = IntArray(2).also { to.getLocationInWindow(it) }
        val t = android.os.SystemClock.uptimeMillis()
        val x = a[0] + from.width / 2f
        fun send(action: Int, y: Float) = android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), action, x, y, 0).also { from.rootView.dispatchTouchEvent(it) }.recycle()
        // the looper runs only before the drag moves: while it moves, the list's edge scroll reposts itself on every frame
        send(android.view.MotionEvent.ACTION_DOWN, a[1] + from.height / 2f)
        repeat(35) { org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS) }
        for (i in 1..6) send(android.view.MotionEvent.ACTION_MOVE, a[1] + from.height / 2f + (b[1] + 2 - a[1] - from.height / 2f) * i / 6)
        send(android.view.MotionEvent.ACTION_UP, b[1] + 2f)
        SignedInStart.settle(300)
    }

    /** The inline table's option icon, then the entry [text] of the block's sheet that it opens. */
    private fun option(note: NoteActivity, page: NoteFragment, text: String) {
        // (the page stays where the last sheet scrolled it: back to its top for the table's header)
        page.binding.recyclerView.scrollToPosition(0)
        SignedInStart.settle(500)
        SignedInStart.click(find(page.requireView(), View::class.java) { it.id == R.id.icon_option }!!)
        SignedInStart.settle()
        val sheet = top<com.next.space.cflow.editor.ui.fragment.BlockSheetOptionDialog>(note)
        tapIn(note, find(sheet.root(), RecyclerView::class.java)!!, text)
    }

    @Test
    fun aFilterMovedToAnotherPropertyTakesAnOperatorOfThatProperty() {
        val (note, page, tableId) = tableInPage("13800000624")
        val viewId = views(tableId).first().str("uuid")!!
        fun filter() = record("collectionView", viewId)!!.getAsJsonObject("format")?.getAsJsonObject("filter")?.getAsJsonArray("filters")?.firstOrNull()?.asJsonObject
        val tags = schema(tableId).entrySet().first { it.value.asJsonObject.str("type") == "select" }
        // a new filter is on the title ("contains"); its property row opens the picker, where the select property is taken
        option(note, page, note.getString(Res.string.dialog_search_page_text_3))
        val dialog = top<com.next.space.cflow.table.ui.dialog.FilterPropertyDialog>(note)
        tap(note, note.getString(Res.string.filterpropertydialog_kt_str_0))
        tap(note, schema(tableId).obj("title").str("name")!!)
        val picker = top<com.next.space.cflow.table.ui.dialog.CollectionFilterPropertyChooseDialog>(note)
        tap(note, tags.value.asJsonObject.str("name")!!)
        tap(note, picker.root(), R.id.btn_action)
        tap(note, dialog.root(), R.id.btn_action)
        check(SignedInStart.settle(10000) { filter()?.str("property") == tags.key }) { "the server holds the filter ${filter()}" }
        // a select is filtered by equality or emptiness, not by "contains"
        assertEquals("eq", filter()!!.str("operator"))
    }

    /**
     * A filter's operator sheet, made anew from the state it saved as the system restores it when the
     * screen turns or the app comes back after its process was killed (in a screen that keeps its
     * fragments: NoteActivity keeps none): it lost its property and callback, so it closes.
     */
    @Test
    fun aFiltersOperatorSheetTheSystemRestoresCloses() {
        val (note, page, _) = tableInPage("13800000625")
        option(note, page, note.getString(Res.string.dialog_search_page_text_3))
        top<com.next.space.cflow.table.ui.dialog.FilterPropertyDialog>(note)
        tap(note, note.getString(Res.string.filterpropertydialog_kt_str_0))
        tap(note, com.next.space.block.model.table.CollectionFilterDTO.FieldOperator.IN.getDisplayName(com.next.space.block.model.table.CollectionSchemaType.TITLE))
        val sheet = top<com.next.space.cflow.table.ui.dialog.CollectionFilterOperateTypeChooseDialog>(note)
        val again = SignedInStart.restored(sheet)
        assertTrue(again.dialog?.isShowing != true && !again.isAdded)
    }

    /** A function's help sheet over the formula dialog, made anew from its saved state as the system restores it: it lost its formula, so it closes. */
    @Test
    fun aFormulasHelpSheetTheSystemRestoresCloses() {
        val (note, page, _) = tableInPage("13800009711")
        addProperty(note, page, "Double", CollectionSchemaType.FORMULA)
        tap(note, note.getString(Res.string.tablepropertyeditdialog_kt_str_4))
        val functions = top<FormulaInsertDialog>(note).root().findViewById<RecyclerView>(R.id.recyclerView)
        SignedInStart.settle(3000) { functions.childCount > 0 }
        tap(note, functions.getChildAt(0), R.id.help)
        val again = SignedInStart.restored(top<com.next.space.cflow.table.ui.dialog.FormulaInfoDialog>(note))
        assertTrue(again.dialog?.isShowing != true && !again.isAdded)
    }

    /** A cell's pop-up editor, made anew from its saved state as the system restores it when the screen turns: it lost its cell, so it closes. */
    @Test
    fun aCellsEditorTheSystemRestoresCloses() {
        val (note, page, tableId) = tableInPage("13800009712")
        addProperty(note, page, "Qty", CollectionSchemaType.NUMBER)
        val c = cell(page, rows(tableId).first(), saveProperty(note, tableId, "Qty"))
        touch(c.itemView)
        touch(c.itemView, 2000)
        val pop = top<com.next.space.cflow.table.ui.tablelayout.holder.SpannedPropertyHolder.PopEditFragment>(note)
        val again = SignedInStart.restored(pop) { pop.parentFragmentManager.beginTransaction().add(pop.id, it, "restored").addToBackStack("restored").commitAllowingStateLoss() }
        assertFalse(again.isAdded)
    }

    /** The header's name editor open on the title when the select column's header opens it: the name typed renames the select column, and the title keeps its own. */
    @Test
    fun theHeaderEditorOpenedForAnotherColumnRenamesThatColumn() {
        val (note, page, tableId) = tableInPage("13800009713")
        val title = schema(tableId).obj("title").str("name")!!
        val tags = schema(tableId).entrySet().first { it.value.asJsonObject.str("type") == "select" }.key
        val headers = holders(page.requireView()).filterIsInstance<com.next.space.cflow.table.ui.tablelayout.holder.TableHeaderColumnHolder>()
        fun open(property: String, type: CollectionSchemaType) = headers.first { it.itemView.tag == property }
            .showPopEdit(property, type, headers.first().bindingAdapter as com.next.space.cflow.table.ui.base.ICollectionViewContext)
        // the title's editor shown, then opened by the select column's header while it still shows
        open("title", CollectionSchemaType.TITLE)
        page.parentFragmentManager.executePendingTransactions()
        open(tags, CollectionSchemaType.SELECT)
        fragments(note).single { it.tag == "EditProperty" }.requireView().findViewById<EditText>(R.id.edit_text).setText("Kind")
        SignedInStart.settle(3000) { schema(tableId).obj(tags).str("name") == "Kind" }
        assertEquals(listOf("Kind", "select", title), listOf(schema(tableId).obj(tags).str("name"), schema(tableId).obj(tags).str("type"), schema(tableId).obj("title").str("name")))
    }

    /** The header's name editor, made anew from its saved state as the system restores it when the screen turns: it lost its column, so it closes. */
    @Test
    fun theHeaderEditorTheSystemRestoresCloses() {
        val (note, page, _) = tableInPage("13800009714")
        val header = holders(page.requireView()).filterIsInstance<com.next.space.cflow.table.ui.tablelayout.holder.TableHeaderColumnHolder>().first { it.itemView.tag == "title" }
        header.showPopEdit("title", CollectionSchemaType.TITLE, header.bindingAdapter as com.next.space.cflow.table.ui.base.ICollectionViewContext)
        page.parentFragmentManager.executePendingTransactions()
        val pop = fragments(note).single { it.tag == "EditProperty" }
        val again = SignedInStart.restored(pop) { pop.parentFragmentManager.beginTransaction().add(pop.id, it, "restored").addToBackStack("restored").commitAllowingStateLoss() }
        assertFalse(again.isAdded)
    }

    /** A property that the view's filter is on, deleted from the view's property sheet: the server's filter lets go of it. */
    @Test
    fun aPropertyDeletedWhileTheViewsFilterIsOnItLeavesTheFilter() {
        val (note, page, tableId) = tableInPage("13800001024")
        val viewId = views(tableId).first().str("uuid")!!
        fun filters() = record("collectionView", viewId)!!.getAsJsonObject("format")?.getAsJsonObject("filter")?.getAsJsonArray("filters")?.map { it.asJsonObject.str("property") }
        val tags = schema(tableId).entrySet().first { it.value.asJsonObject.str("type") == "select" }
        val tagsName = tags.value.asJsonObject.str("name")!!
        // a filter on the select property, picked in the filter's property picker
        option(note, page, note.getString(Res.string.dialog_search_page_text_3))
        val dialog = top<com.next.space.cflow.table.ui.dialog.FilterPropertyDialog>(note)
        tap(note, note.getString(Res.string.filterpropertydialog_kt_str_0))
        tap(note, schema(tableId).obj("title").str("name")!!)
        val picker = top<com.next.space.cflow.table.ui.dialog.CollectionFilterPropertyChooseDialog>(note)
        tap(note, tagsName)
        tap(note, picker.root(), R.id.btn_action)
        tap(note, dialog.root(), R.id.btn_action)
        check(SignedInStart.settle(10000) { filters() == listOf(tags.key) }) { "the server holds the filters ${filters()}" }
        // the select property deleted from its edit sheet
        option(note, page, note.getString(Res.string.dialog_header_board_properties_manage_text_0))
        tap(note, tagsName)
        tap(note, note.getString(Res.string.delete))
        tap(note, note.getString(Res.string.confirm_delete))
        check(SignedInStart.settle(5000) { propId(tableId, tagsName) == null }) { "the schema still holds $tagsName" }
        SignedInStart.settle(5000) { filters()?.contains(tags.key) == false }
        assertEquals(emptyList<String>(), filters())
    }

    /** The relation row picker opened with a way to create a row but no target page: the keyword typed shows in its create row. */
    @Test
    fun theRelationRowPickerWithoutATargetPageShowsTheKeywordInItsCreateRow() {
        val (note, _) = PageScreens.firstPage("13800001124")
        val picker = com.next.space.cflow.table.ui.dialog.ChooseRelationRowDialog(
            { _ -> listOf(io.reactivex.rxjava3.core.Observable.just(emptyList())) },
            create = { _ -> io.reactivex.rxjava3.core.Observable.empty() },
        )
        picker.show(note.supportFragmentManager, null)
        check(SignedInStart.settle(5000) { picker.dialog?.isShowing == true }) { "the picker is not shown" }
        type(picker.root(), "Eggs")
        val create = find(picker.root(), TextView::class.java) { it.id == R.id.create_new_item } ?: throw AssertionError("no create row: ${SignedInStart.texts(picker.root())}")
        assertTrue("the create row shows \"${create.text}\"", create.text.toString().contains("Eggs"))
    }

    @Test
    fun filtersSortsAndTheAggregationRowThroughTheirDialogs() {
        val (note, page, tableId) = tableInPage("13800000424")
        val viewId = views(tableId).first().str("uuid")!!
        fun format() = record("collectionView", viewId)!!.getAsJsonObject("format")
        fun shownRows() = holders(page.requireView()).count { it is com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview.table.CollectionViewTableRowExtItemHolder }
        val count = rows(tableId).size
        assertEquals(count, shownRows())

        // the aggregation row: the title column's cell counts all rows
        val footer = holders(page.requireView()).filterIsInstance<com.next.space.cflow.table.ui.tablelayout.holder.StatisticFooterHolder>().first()
        SignedInStart.click(footer.tableCellContainer); SignedInStart.settle()
        tap(note, com.next.space.block.model.table.AggregationAction.COUNT_ALL.getDisplayName())
        tap(note, top<com.next.space.cflow.table.ui.dialog.CollectionAggregationTypeChooseDialog>(note).root(), R.id.btn_action)
        SignedInStart.settle(2000) { format()?.toString()?.contains("countAll") == true }
        assertEquals("countAll", format()!!.obj("aggregations", "title").str("action"))
        assertTrue(shown(note, "${com.next.space.block.model.table.AggregationAction.COUNT_ALL.getDisplayName()} $count"))

        // a filter on the title from the inline table's option sheet: saved with its switch off it hides nothing (the mistake)
        fun filter(on: Boolean) {
            option(note, page, note.getString(Res.string.dialog_search_page_text_3))
            val dialog = top<com.next.space.cflow.table.ui.dialog.FilterPropertyDialog>(note)
            if (!on) tap(note, note.getString(Res.string.filterpropertydialog_kt_str_0))
            if (!on) type(dialog.root(), "zzz", R.id.et_filter_value) else tap(note, dialog.root(), R.id.btn_switch)
            tap(note, dialog.root(), R.id.btn_action)
            check(SignedInStart.settle(10000) { format()?.toString()?.contains("zzz") == true && format()!!.obj("filter").get("disable")?.asBoolean != on }) { "the server holds the filter ${format()}" }
        }
        filter(on = false)
        assertEquals("zzz", format()!!.obj("filter").getAsJsonArray("filters")[0].asJsonObject.str("value"))
        assertEquals(count, shownRows())
        // switched on, the rows that do not match go
        filter(on = true)
        SignedInStart.settle(3000) { shownRows() == 0 }
        assertEquals(false, format()!!.obj("filter").get("disable").asBoolean)
        assertEquals(0, shownRows())

        // sort: a rule on the title, switched on
        option(note, page, note.getString(Res.string.dialog_header_board_group_manage_text_6))
        tap(note, note.getString(Res.string.collectionsortdialog_kt_str_0))
        val sort = top<com.next.space.cflow.table.ui.dialog.CollectionSortDialog>(note)
        tap(note, sort.root(), R.id.btn_switch)
        tap(note, sort.root(), R.id.btn_action)
        check(SignedInStart.settle(10000) { format()?.toString()?.contains("sorters") == true }) { "the server holds no sort: ${format()}" }
        val sorter = format()!!.getAsJsonArray("sorters")[0].asJsonObject
        assertEquals(listOf("title", "asc", "false"), listOf(sorter.str("property"), sorter.str("direction"), sorter.get("disable").toString()))

        // group by the select property, picked in the group sheet's property picker
        option(note, page, note.getString(Res.string.dialog_header_board_group_manage_text_0))
        val group = top<com.next.space.cflow.table.ui.dialog.GroupManageDialog>(note)
        tap(note, group.root(), R.id.value_group_by)
        tap(note, note.getString(Res.string.tablerepository_kt_str_1))
        tap(note, group.root(), R.id.btn_action)
        val tags = record("block", tableId)!!.obj("data", "schema").entrySet().first { it.value.asJsonObject.str("type") == "select" }.key
        SignedInStart.settle(3000) { format()?.getAsJsonObject("collectionGroupBy")?.str("property") == tags }
        assertEquals(tags, format()!!.obj("collectionGroupBy").str("property"))

        // the table opened as a full page: its options icon opens the table's own sheet
        SignedInStart.click(find(page.requireView(), View::class.java) { it.id == R.id.icon_open }!!)
        check(SignedInStart.settle(10000) { fragments(note).any { it is com.next.space.cflow.editor.ui.fragment.TableFragment && it.isVisible && find(it.requireView(), View::class.java) { v -> v.id == R.id.icon_option } != null } }) { "the table did not open as a full page" }
        val full = top<com.next.space.cflow.editor.ui.fragment.TableFragment>(note)
        SignedInStart.click(find(full.requireView(), View::class.java) { it.id == R.id.icon_option }!!)
        SignedInStart.settle()
        assertTrue(fragments(note).any { it is com.next.space.cflow.table.ui.dialog.TableBottomOptionDialog && it.isVisible })
    }

    /**
     * The full-page table's list (a FloatingHeaderLinearLayoutManager) of 100 px rows, 450 px high,
     * scrolled 1000 px down: its last whole row is row 13, counted in the table, not among the shown rows.
     */
    @Test
    fun aTableListScrolledDownGivesItsLastWholeRowsPositionInTheTable() {
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        val manager = androidx.recyclerview.widget.FloatingHeaderLinearLayoutManager(context)
        val list = RecyclerView(context)
        list.layoutManager = manager
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 50
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(parent.context).apply { layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(450, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 400, 450)
        list.scrollBy(0, 1000)
        assertEquals(13, manager.findLastCompletelyVisibleItemPosition())
    }
}
