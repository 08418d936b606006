package com.next.space.cflow.comment.span

import android.graphics.Paint
import android.text.TextPaint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The comment-count badge that table/board/calendar titles append: its width must hold the
// margin, the icon and the count, and it must keep the line's font metrics.
@RunWith(RobolectricTestRunner::class)
class CommentCountTest {

    private val paint = TextPaint().apply { textSize = 40f }

    private fun width(margin: Int, count: String, fm: Paint.FontMetricsInt? = null) =
        CommentCountSpan(margin, count).getSize(paint, "title", 0, 5, fm)

    @Test
    fun widthHoldsMarginIconAndCount() {
        val one = width(0, "3")
        assertEquals(16, width(16, "3") - one)
        assertTrue(one >= paint.textSize.toInt() + paint.measureText("3").toInt())
        assertTrue(width(0, "123") > one)
    }

    @Test
    fun keepsTheLineFontMetrics() {
        val fm = Paint.FontMetricsInt().apply { ascent = 999; descent = -999; top = 999; bottom = -999 }
        width(8, "2", fm)
        val real = paint.fontMetricsInt
        assertEquals(listOf(real.ascent, real.descent, real.top, real.bottom),
            listOf(fm.ascent, fm.descent, fm.top, fm.bottom))
    }
}
