package com.next.space.cflow.table.jobs

import com.google.gson.JsonObject
import com.next.space.block.model.SegmentDTO
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.ViewType
import com.next.space.cflow.SignedInStart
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.Store
import server.str

/**
 * Databases from the start: a signed-in user's first page gets a table as the insert menu's table
 * item makes it (CollectionViewBlockCreate.createTable), then a row, a typed title, a number
 * property with a value and a formula property over it, each through the repository call that the
 * table's screens make; the server holds the result. The editor's page does not show in
 * NoteActivity yet, so the table's own views are not clicked here.
 */
@RunWith(RobolectricTestRunner::class)
class DatabaseJobsTest {

    /** The first value of [o], run off the main thread while the looper keeps going. */
    private fun <T : Any> await(o: Observable<T>): T {
        var result: T? = null
        var error: Throwable? = null
        o.subscribeOn(Schedulers.io()).subscribe({ if (result == null) result = it }, { error = it })
        SignedInStart.settle(15000) { result != null || error != null }
        error?.let { throw it }
        return result ?: throw AssertionError("no result")
    }

    private fun record(table: String, id: String): JsonObject = synchronized(Store) { Store.get(table, id)!!.deepCopy() }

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
        assertTrue(record("block", pageId).getAsJsonArray("subNodes").any { it.asString == tableId })
        assertEquals("19", record("block", tableId).str("type"))
        val view = synchronized(Store) { Store.table("collectionView").values.first { it.str("parentId") == tableId } }
        assertEquals("table", view.str("type"))

        val row = await(TableRepository.createTableRow(tableId))
        await(TableRepository.uploadPropertyRecord(row.uuid!!, "title", mutableListOf(SegmentDTO(text = "Apple"))))
        val priceId = await(TableRepository.addTableProperty(tableId, CollectionSchemaDTO().apply { name = "Price"; type = CollectionSchemaType.NUMBER }, false))
        await(TableRepository.uploadPropertyRecord(row.uuid!!, priceId, mutableListOf(SegmentDTO(text = "3"))))
        val doubleId = await(TableRepository.addTableProperty(tableId, CollectionSchemaDTO().apply { name = "Double"; type = CollectionSchemaType.FORMULA }, false))
        await(with(BlockRepository) { TableSubmit.setFormula(tableId, doubleId, "prop(\"Price\") * 2").submitAsCurrentSpaceTransArgs() })
        SignedInStart.settle(1000)

        val stored = record("block", row.uuid!!)
        assertEquals(tableId, stored.str("parentId"))
        assertEquals("Apple", stored.obj("data").getAsJsonArray("segments")[0].asJsonObject.str("text"))
        assertEquals("3", stored.obj("data", "collectionProperties").getAsJsonArray(priceId)[0].asJsonObject.str("text"))
        val schema = record("block", tableId).obj("data", "schema")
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
