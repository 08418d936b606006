package com.next.space.cflow.table.repo

import android.project.com.editor_provider.model.toSegment
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.table.FormatDTO
import com.next.space.block.model.table.SorterDTO
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * A table view's sort: rows are ordered by the view's sorters in turn, empty cells last whatever
 * the direction, and rows equal on every sorter keep the table's own order.
 */
class CollectionViewSortByPropertyTest {

    private val table = BlockDTO().apply {
        uuid = "t"
        data = BlockDataDTO().apply {
            schema = mutableMapOf(
                "count" to CollectionSchemaDTO().apply { type = CollectionSchemaType.NUMBER },
                "name" to CollectionSchemaDTO().apply { type = CollectionSchemaType.TEXT },
            )
        }
    }

    private fun row(id: String, count: String, name: String) = BlockDTO().apply {
        uuid = id
        data = BlockDataDTO().apply {
            collectionProperties = mutableMapOf("count" to count.toSegment(), "name" to name.toSegment())
        }
    }

    private fun sorted(rows: List<BlockDTO>, vararg sorters: Pair<String, SorterDTO.Direction>): List<String?> {
        val view = CollectionViewDTO().apply {
            format = FormatDTO().apply {
                this.sorters = sorters.map { (p, d) -> SorterDTO().apply { property = p; direction = d } }
            }
        }
        return rows.sortedWith(CollectionViewSortByProperty(table, view, rows.mapNotNull { it.uuid })).map { it.uuid }
    }

    @Test
    fun numbersSortByValueWithEmptyCellsLastAndTiesGoToTheNextSorter() {
        val rows = listOf(row("a", "3", "x"), row("b", "", "x"), row("c", "12", "x"), row("d", "3", "a"))

        assertEquals(listOf("c", "a", "d", "b"), sorted(rows, "count" to SorterDTO.Direction.DESC))
        assertEquals(listOf("d", "a", "c", "b"), sorted(rows, "count" to SorterDTO.Direction.ASC, "name" to SorterDTO.Direction.ASC))
    }

    @Test
    fun textPutsDigitsBeforeLettersAndIgnoresCase() {
        val rows = listOf(row("a", "", "banana"), row("b", "", "Apple"), row("c", "", "7up"), row("d", "", ""))

        assertEquals(listOf("c", "b", "a", "d"), sorted(rows, "name" to SorterDTO.Direction.ASC))
    }
}
