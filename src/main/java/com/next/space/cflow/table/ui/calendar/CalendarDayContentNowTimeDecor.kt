/*
 * Draws the current-time marker over the calendar's day column: a dot at the column's left edge
 * and a line across the column at nowTime's position within its day. The column is found by
 * matching each child's tag against nowTime's day value, so nothing is drawn when that day is not
 * shown.
 */
package com.next.space.cflow.table.ui.calendar

import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.arch.skin.setColorIdInSkin
import com.next.space.cflow.arch.utils.ONE_DAY_MILLIS
import com.next.space.cflow.arch.utils.dayIntToTimeMills
import com.next.space.cflow.arch.utils.getDayInt
import com.next.space.cflow.resources.R
import com.zenrorel.utils.dp

/**
 * 当前时间指示器
 */
class CalendarDayContentNowTimeDecor : RecyclerView.ItemDecoration() {

    var nowTime: Long = 0L

    private val paint by lazy {
        Paint().apply {
            isAntiAlias = true
            strokeWidth = 1f.dp
            style = Paint.Style.FILL
            setColorIdInSkin(Paint::setColor, R.color.main_color_R1)
        }
    }

    private val firstTimeY = 5f.dp

    /**
     * Full day height at 40dp per hour for 24 hours, the same spacing as the hour lines drawn by
     * CalendarDayContentPageDecor.
     */
    private val dayTimeHeight = 40.dp * 24

    private val currentTimeLineRadius = 3.5f.dp

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val today = nowTime.getDayInt()

        val todayView = parent.children.firstOrNull { view -> view.tag == today } ?: return

        val dayMillis = today.dayIntToTimeMills()
        val pointX = todayView.x + currentTimeLineRadius
        // The offset is the fraction of the day that has passed; at noon the fraction is 0.5, so
        // the line sits 5dp plus half the day height from the top.
        val pointY =
            firstTimeY + dayTimeHeight * (nowTime - dayMillis).toFloat() / ONE_DAY_MILLIS.toFloat()
        canvas.drawCircle(pointX, pointY, currentTimeLineRadius, paint)
        canvas.drawLine(pointX, pointY, pointX + todayView.width, pointY, paint)
    }
}
