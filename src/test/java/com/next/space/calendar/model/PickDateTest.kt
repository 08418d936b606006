package com.next.space.calendar.model

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Picking a date: the table's date cell (CollectionViewHelperDatePickerOpener) writes an end
 * date only when the picker's result is a range, and clears the value when the result is cleared.
 */
class PickDateTest {

    @Test
    fun onlyAStartBeforeTheEndIsARange() {
        assertTrue(CalendarPickerResult(1_000, true, selectEndTime = 2_000).isSelectRange())
        assertFalse(CalendarPickerResult(2_000, true, selectEndTime = 2_000).isSelectRange())
        assertFalse(CalendarPickerResult(3_000, false, selectEndTime = 2_000).isSelectRange())
        // no end picked
        assertFalse(CalendarPickerResult(1_000, false).isSelectRange())
    }

    @Test
    fun aClearedResultHasNoTimeAndNoRange() {
        val cleared = CalendarPickerResult(null, false, selectEndTime = 2_000)
        assertTrue(cleared.isClear())
        assertFalse(cleared.isSelectRange())
        assertFalse(CalendarPickerResult(1_000, false).isClear())
    }
}
