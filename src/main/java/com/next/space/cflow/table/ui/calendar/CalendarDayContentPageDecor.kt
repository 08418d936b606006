/*
 * Draws 25 horizontal divider lines under the day content, one at each hour boundary from 0 to 24.
 * The lines are 40dp apart, start 5dp from the top and span the full width.
 */
package com.next.space.cflow.table.ui.calendar

import android.graphics.Canvas
import android.text.TextPaint
import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.arch.skin.colorInSkin
import com.next.space.cflow.resources.R
import com.zenrorel.utils.dp

class CalendarDayContentPageDecor : RecyclerView.ItemDecoration() {
    private val paint by lazy {
        TextPaint().apply {
            isAntiAlias = true
            textSize = 12f.dp
            strokeWidth = 1f.dp
        }
    }

    private val dividerColor by colorInSkin(R.color.divider_color_3)

    private val firstTimeY = 5f.dp

    private val timeInterval = 40f.dp

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Starting half a stroke higher places the lower edge of each 1dp line on its hour mark.
        var y = firstTimeY - paint.strokeWidth / 2f
        paint.color = dividerColor
        // one line per hour boundary, 0..24
        repeat(25) {
            canvas.drawLine(0f, y, parent.width.toFloat(), y, paint)
            y += timeInterval
        }
    }
}
