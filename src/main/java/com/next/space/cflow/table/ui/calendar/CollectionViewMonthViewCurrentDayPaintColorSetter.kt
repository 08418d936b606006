/*
 * Sets a Paint's color; usable as any (Paint, Int) -> Unit function.
 */
package com.next.space.cflow.table.ui.calendar

import android.graphics.Paint

internal object CollectionViewMonthViewCurrentDayPaintColorSetter : (Paint, Int) -> Unit {
    override fun invoke(paint: Paint, color: Int) {
        paint.color = color
    }
}
