package com.next.space.cflow.table.repo

import android.project.com.editor_provider.model.toSegment
import android.project.com.editor_provider.model.toTitle
import com.next.space.block.model.table.CollectionSchemaDTO
import com.next.space.block.model.table.CollectionSchemaType
import com.next.space.block.model.table.CollectionViewGroupBy
import com.next.space.block.model.table.GroupLevel
import com.next.space.block.model.table.OptionDTO
import com.next.space.cflow.table.ui.base.SpecialGroupValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * Grouping a board or table by a property: each row's cell gives the key of its group, and
 * dragging a card into another group rewrites the cell so that it computes to the new key.
 */
class CollectionViewGroupHandlerTest {

    private fun cal(type: CollectionSchemaType, groupBy: CollectionViewGroupBy, vararg options: String) =
        CollectionViewGroupHandler.getGroupValueCal(
            type,
            CollectionSchemaDTO().apply { this.type = type; this.options = options.map { OptionDTO().apply { value = it } } },
            groupBy
        )!!

    @Test
    fun numbersGoIntoBucketsOfTheStoredRangeAndAMovedCardTakesTheBucketStart() {
        val groupBy = CollectionViewGroupBy()
        val numbers = cal(CollectionSchemaType.NUMBER, groupBy)

        // With no range stored, 0..1000 in steps of 100 is used and saved on the view.
        assertEquals(listOf(0.0, 1000.0, 100.0), listOf(groupBy.start, groupBy.end, groupBy.size))
        assertEquals(listOf("200,300"), numbers.calGroupValue("250".toSegment()))
        assertEquals(listOf(SpecialGroupValue.NUMBER_OUT_OF_RANGE.value), numbers.calGroupValue("1500".toSegment()))
        assertNull(numbers.calGroupValue("n/a".toSegment()))
        assertEquals(listOf("300,400"), numbers.calGroupValue(numbers.updateGroupValue("250".toSegment(), "200,300", "300,400")))
    }

    @Test
    fun textGroupsByItsFirstLetterOnlyWhenAskedAndAMoveRewritesTheText() {
        val byLetter = cal(CollectionSchemaType.TEXT, CollectionViewGroupBy().apply { groupLevel = GroupLevel.ALPHABET_PREFIX })
        val exact = cal(CollectionSchemaType.TEXT, CollectionViewGroupBy().apply { groupLevel = GroupLevel.EXACT })

        assertEquals(listOf("a"), byLetter.calGroupValue("apple".toSegment()))
        assertEquals(listOf("apple"), exact.calGroupValue("apple".toSegment()))
        assertEquals("plum", exact.updateGroupValue("apple".toSegment(), "apple", "plum").toTitle())
        // Out of the empty group into "plum": the cell takes the group's value.
        assertEquals("plum", exact.updateGroupValue(null, "", "plum").toTitle())
    }

    @Test
    fun aMultiSelectCardMovedOutOfOneOptionKeepsItsOtherOptions() {
        val tags = cal(CollectionSchemaType.MULTI_SELECT, CollectionViewGroupBy(), "Do", "Done", "Later")

        assertEquals(listOf("Done", "Do"), tags.calGroupValue("Done,Do,Other".toSegment()))
        assertEquals(listOf("Done", "Later"), tags.calGroupValue(tags.updateGroupValue("Done,Do".toSegment(), "Do", "Later")))
        // Out of the empty group, the option is added to what the cell already holds.
        assertEquals(listOf("Done", "Later"), tags.calGroupValue(tags.updateGroupValue("Done".toSegment(), "", "Later")))
    }
}
