package com.next.space.cflow.editor.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.math.BigDecimal

/**
 * What a number cell shows for what was typed into it: NumberFormatUtils reads the number out of the
 * text and writes it back without trailing zeros.
 */
class NumberFormatUtilsTest {

    private fun assertNumber(expected: String, typed: String) =
        assertEquals(0, BigDecimal(expected).compareTo(NumberFormatUtils.parseNumber(typed)))

    @Test
    fun typedTextIsReadAsANumber() {
        assertNumber("1234.5", "¥1,234.50")
        assertNumber("0.5", "50%")
        assertNumber("0.01", "1e-2")
        assertNumber("12", "1-2")
        assertNull(NumberFormatUtils.parseNumber("abc"))
    }

    @Test
    fun numbersAreShownWithoutTrailingZeros() {
        assertEquals("12.5", NumberFormatUtils.getNumberText("12.500"))
        assertEquals("1000", NumberFormatUtils.getNumberText("1E+3"))
        assertEquals("", NumberFormatUtils.getNumberText("abc"))
        assertEquals("infinity", NumberFormatUtils.getNumberText(Double.POSITIVE_INFINITY))
    }
}
