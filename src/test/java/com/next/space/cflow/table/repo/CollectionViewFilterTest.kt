package com.next.space.cflow.table.repo

import android.project.com.editor_provider.model.toSegment
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDataDTO
import com.next.space.block.model.table.CollectionFilterDTO
import com.next.space.block.model.table.CollectionFilterDTO.FieldOperator
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.cflow.table.repo.CollectionViewFilter.ValidatedFilter
import com.next.space.cflow.table.repo.CollectionViewFilter.ValidatedFilterGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * A table view's filter: the rows a view shows are those its validated filter group lets through,
 * each condition read from the row's own cells.
 */
class CollectionViewFilterTest {

    private val table = BlockDTO().apply { uuid = "t"; data = BlockDataDTO() }

    private fun row(id: String, title: String, name: String, count: String) = BlockDTO().apply {
        uuid = id
        data = BlockDataDTO().apply {
            segments = title.toSegment()
            collectionProperties = mutableMapOf("name" to name.toSegment(), "count" to count.toSegment())
        }
    }

    private fun filter(property: String, type: CollectionSchemaType, operator: FieldOperator, value: String?) =
        ValidatedFilter(
            CollectionFilterDTO().apply { this.property = property; this.operator = operator; this.value = value },
            CollectionSchemaDTO().apply { this.type = type },
            table
        )

    @Test
    fun anAndGroupNeedsEveryConditionAndAnOrGroupAnyOne() {
        val hasPie = filter("name", CollectionSchemaType.TEXT, FieldOperator.IN, "pie")
        val moreThanTen = filter("count", CollectionSchemaType.NUMBER, FieldOperator.GT, "10")
        val rows = listOf(row("a", "", "apple pie", "12"), row("b", "", "apple pie", "3"), row("c", "", "plum", "3"))

        assertEquals(listOf("a"), rows.filter(ValidatedFilterGroup(listOf(hasPie, moreThanTen), true)::applyFilter).map { it.uuid })
        assertEquals(listOf("a", "b"), rows.filter(ValidatedFilterGroup(listOf(hasPie, moreThanTen), false)::applyFilter).map { it.uuid })
    }

    @Test
    fun theTitleIsTheRowsOwnTextAndAFilterWithoutAValueHidesNothing() {
        val report = row("r", "Weekly report", "", "x")

        assertTrue(filter("title", CollectionSchemaType.TITLE, FieldOperator.STARTS_WITH, "Weekly").applyFilter(report))
        assertFalse(filter("title", CollectionSchemaType.TITLE, FieldOperator.ENDS_WITH, "Weekly").applyFilter(report))
        assertTrue(filter("name", CollectionSchemaType.TEXT, FieldOperator.EQ, " ").applyFilter(report))
        assertTrue(filter("name", CollectionSchemaType.TEXT, FieldOperator.IS_EMPTY, null).applyFilter(report))
        // A cell that holds no number fails a comparison instead of passing it.
        assertFalse(filter("count", CollectionSchemaType.NUMBER, FieldOperator.LT, "100").applyFilter(report))
    }
}
