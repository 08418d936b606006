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
import com.next.space.cflow.R
import com.next.space.cflow.SignedInStart
import com.next.space.cflow.arch.widget.TitleBar
import com.next.space.cflow.editor.ui.adapter.BlockItemAdapter
import com.next.space.cflow.editor.ui.dialog.BlockInsertFragment
import com.next.space.cflow.editor.ui.fragment.NoteFragment
import com.next.space.cflow.editor.ui.widget.editor_bar.EditEventAdapter
import com.next.space.cflow.table.ui.dialog.FormulaInsertDialog
import com.next.space.cflow.table.ui.dialog.TablePropertyEditDialog
import com.next.space.cflow.table.ui.dialog.TableViewEditDialog
import com.next.space.cflow.table.ui.tablelayout.getDisplayName
import com.next.space.cflow.ui.NoteActivity
import com.next.space.cflow.user.provider.model.EditEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.ui.activity.helper.CollectionViewBlockCreate
import com.next.space.cflow.editor.ui.repo.EditorRepository
import com.next.space.cflow.table.repo.TableRepository
import com.next.space.cflow.table.repo.TableSubmit
import com.next.space.formula.FormulaFactory
import formula.ErrorTool
import formula.ResultTool
import formula.Schema
import formula.ValueType
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.Store
import server.str
import com.next.space.cflow.resources.R as Res

/**
 * Databases from the start. Through the screens: a signed-in user's first page ("Getting started")
 * opened from the drawer gets a table from the edit bar's insert menu; views are added, switched,
 * renamed and deleted through the view button's dialogs. Through the repository calls that the
 * table's screens make (their clicks are not run yet): a row, its title, a number property and a
 * formula over it. The server holds each result.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class DatabaseJobsTest {

    private fun <T : View> find(view: View, type: Class<T>, test: (T) -> Boolean): T? {
        if (type.isInstance(view) && view.isShown && test(type.cast(view)!!)) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type, test)?.let { return it }
        return null
    }

    private fun all(f: Fragment): List<Fragment> = listOf(f) + f.childFragmentManager.fragments.flatMap { all(it) }
    private fun fragments(a: FragmentActivity) = a.supportFragmentManager.fragments.flatMap { all(it) }
    private inline fun <reified T : Fragment> top(a: FragmentActivity): T = fragments(a).filterIsInstance<T>().last()
    private fun DialogFragment.root(): View = dialog!!.window!!.decorView

    /** The screen's parts the user sees, the open dialogs first. */
    private fun roots(a: FragmentActivity): List<View> =
        fragments(a).filterIsInstance<DialogFragment>().mapNotNull { it.dialog?.takeIf { d -> d.isShowing }?.window?.decorView }.reversed() + a.window.decorView

    private fun shown(a: FragmentActivity, text: String) = roots(a).any { r -> find(r, TextView::class.java) { it.text.toString() == text } != null }

    /** A tap on the row that shows [text]. */
    private fun tap(a: FragmentActivity, text: String) {
        var v: View = roots(a).firstNotNullOfOrNull { r -> find(r, TextView::class.java) { it.text.toString() == text } }
            ?: throw AssertionError("'$text' is not shown: ${roots(a).map { SignedInStart.texts(it) }}")
        while (!v.isClickable && v.parent is View) v = v.parent as View
        SignedInStart.click(v)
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

    private fun record(table: String, id: String): JsonObject? = synchronized(Store) { Store.get(table, id)?.deepCopy() }
    private fun views(tableId: String) = synchronized(Store) { Store.table("collectionView").values.filter { it.str("parentId") == tableId }.map { it.deepCopy() } }

    /** Signs in and opens the first page from the drawer. */
    private fun firstPage(phone: String): Pair<NoteActivity, NoteFragment> {
        val note = SignedInStart.signIn(phone)
        SignedInStart.click(note.findViewById(R.id.btnOpenDrawer))
        SignedInStart.settle(5000) { shown(note, "Getting started") }
        tap(note, "Getting started")
        SignedInStart.settle(5000) { fragments(note).any { it is NoteFragment && it.view != null } }
        SignedInStart.settle(2000)
        return note to top(note)
    }

    /** The first page with a table from the edit bar's insert menu; gives the table's id. */
    private fun tableInPage(phone: String): Triple<NoteActivity, NoteFragment, String> {
        val (note, page) = firstPage(phone)
        // the empty page's "start writing" makes a text block to write in, with the edit bar
        tap(note, page.requireView(), R.id.create_block_placeholder)
        val bar = page.requireView().findViewById<RecyclerView>(R.id.editEventList)
        val add = (bar.adapter as EditEventAdapter).data.indexOfFirst { it.type == EditEvent.Add }
        bar.scrollToPosition(add); SignedInStart.settle(300)
        SignedInStart.click(bar.findViewHolderForAdapterPosition(add)!!.itemView)
        SignedInStart.settle()
        val menu = top<BlockInsertFragment>(note).requireView().findViewById<RecyclerView>(R.id.recyclerView)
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
        SignedInStart.settle(3000) { shown(note, note.getString(Res.string.title)) }
        val tableId = record("block", page.pageId)!!.getAsJsonArray("subNodes").map { it.asString }.first { record("block", it)?.str("type") == "19" }
        return Triple(note, page, tableId)
    }

    @Test
    fun aViewIsAddedSwitchedRenamedAndDeleted() {
        val (note, page, tableId) = tableInPage("13800000124")
        // one view: the button adds a view (a board named "Stages")
        tap(note, page.requireView(), R.id.view_manage)
        tap(note, ViewType.BOARD.getDisplayName())
        type(top<TableViewEditDialog>(note).root(), "Stages", R.id.et_name)
        tap(note, top<TableViewEditDialog>(note).root(), R.id.btn_action)
        SignedInStart.settle(2000) { views(tableId).size == 2 }
        val board = views(tableId).first { it.str("type") == "board" }
        assertEquals("Stages", board.str("title"))

        // two views: the button lists them; a tap switches, the row's button renames
        tap(note, page.requireView(), R.id.view_manage)
        tap(note, "Stages")
        tap(note, page.requireView(), R.id.view_manage)
        SignedInStart.click(roots(note).firstNotNullOf { r -> find(r, TextView::class.java) { it.text.toString() == "Stages" } }
            .let { row -> generateSequence(row as View) { it.parent as? View }.first { it.findViewById<View>(R.id.common_menu_item_right_btn) != null } }
            .findViewById(R.id.common_menu_item_right_btn))
        SignedInStart.settle()
        type(top<TableViewEditDialog>(note).root(), "Phases", R.id.et_name)
        tap(note, top<TableViewEditDialog>(note).root(), R.id.btn_action)
        SignedInStart.settle(2000) { views(tableId).any { it.str("title") == "Phases" } }
        assertEquals("board", views(tableId).first { it.str("title") == "Phases" }.str("type"))

        // delete, confirmed in the app's own dialog
        tap(note, page.requireView(), R.id.view_manage)
        SignedInStart.click(roots(note).firstNotNullOf { r -> find(r, TextView::class.java) { it.text.toString() == "Phases" } }
            .let { row -> generateSequence(row as View) { it.parent as? View }.first { it.findViewById<View>(R.id.common_menu_item_right_btn) != null } }
            .findViewById(R.id.common_menu_item_right_btn))
        SignedInStart.settle()
        tap(note, note.getString(Res.string.delete))
        tap(note, note.getString(Res.string.confirm_delete))
        SignedInStart.settle(2000) { !record("block", tableId).toString().contains(board.str("uuid")!!) }
        println("table after delete: ${record("block", tableId)}")
        assertFalse(record("block", tableId).toString().contains(board.str("uuid")!!))
    }

    /** The first value of [o], run off the main thread while the looper keeps going. */
    private fun <T : Any> await(o: Observable<T>): T {
        var result: T? = null
        var error: Throwable? = null
        o.subscribeOn(Schedulers.io()).subscribe({ if (result == null) result = it }, { error = it })
        SignedInStart.settle(15000) { result != null || error != null }
        error?.let { throw it }
        return result ?: throw AssertionError("no result")
    }

    private fun held(table: String, id: String): JsonObject = synchronized(Store) { Store.get(table, id)!!.deepCopy() }

    private fun JsonObject.obj(vararg path: String): JsonObject = path.fold(this) { o, k -> o.getAsJsonObject(k) }

    @Test
    fun aTableInAPageTakesARowItsTitleANumberAndAFormula() {
        SignedInStart.signIn("13800000024")
        val pageId = synchronized(Store) {
            Store.table("space").values.first { it.toString().contains("13800000024") }.getAsJsonArray("subNodes")[0].asString
        }
        await(EditorRepository.syncDocInfoToLocal(pageId))

        val table = await(CollectionViewBlockCreate.createTable(pageId, null, false, ViewType.TABLE)).t
        val tableId = table.uuid!!
        SignedInStart.settle(1000)
        assertTrue(held("block", pageId).getAsJsonArray("subNodes").any { it.asString == tableId })
        assertEquals("19", held("block", tableId).str("type"))
        val view = synchronized(Store) { Store.table("collectionView").values.first { it.str("parentId") == tableId } }
        assertEquals("table", view.str("type"))

        val row = await(TableRepository.createTableRow(tableId))
        await(TableRepository.uploadPropertyRecord(row.uuid!!, "title", mutableListOf(SegmentDTO(text = "Apple"))))
        val priceId = await(TableRepository.addTableProperty(tableId, CollectionSchemaDTO().apply { name = "Price"; type = CollectionSchemaType.NUMBER }, false))
        await(TableRepository.uploadPropertyRecord(row.uuid!!, priceId, mutableListOf(SegmentDTO(text = "3"))))
        val doubleId = await(TableRepository.addTableProperty(tableId, CollectionSchemaDTO().apply { name = "Double"; type = CollectionSchemaType.FORMULA }, false))
        await(with(BlockRepository) { TableSubmit.setFormula(tableId, doubleId, "prop(\"Price\") * 2").submitAsCurrentSpaceTransArgs() })
        SignedInStart.settle(1000)

        val stored = held("block", row.uuid!!)
        assertEquals(tableId, stored.str("parentId"))
        assertEquals("Apple", stored.obj("data").getAsJsonArray("segments")[0].asJsonObject.str("text"))
        assertEquals("3", stored.obj("data", "collectionProperties").getAsJsonArray(priceId)[0].asJsonObject.str("text"))
        val schema = held("block", tableId).obj("data", "schema")
        assertEquals("number", schema.obj(priceId).str("type"))
        // the formula is kept by property id, not by the name the user typed
        assertEquals("prop(\"$priceId\") * 2", schema.obj(doubleId, "formula").str("text"))
    }

    /** The rule that the formula dialog checks before it lets a formula be saved, and its message. */
    @Test
    fun aFormulaThatDoesNotParseGivesTheParsersMessage() {
        val schema = Schema().apply { defineProp("p1", "Price", ValueType.TNumber) }
        assertTrue(ResultTool.isOk(FormulaFactory.parse("prop(\"Price\") * 2", schema, arrayOf())))
        val bad = FormulaFactory.parse("prop(\"Price\") *", schema, arrayOf())
        assertFalse(ResultTool.isOk(bad))
        val message = ErrorTool.toString(ResultTool.getError(bad))
        println("formula message: $message")
        assertTrue(message.isNotBlank())
    }
}
