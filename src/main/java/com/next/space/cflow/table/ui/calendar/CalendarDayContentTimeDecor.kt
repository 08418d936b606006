/*
 * Paints the hour labels 00:00 through 24:00 down the left edge of a calendar day list, drawn over
 * the items on every pass without reading scroll position or children.
 */
package com.next.space.cflow.table.ui.calendar

import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import androidx.recyclerview.widget.RecyclerView
import com.next.space.cflow.arch.skin.setColorIdInSkin
import com.next.space.cflow.editor.utils.getTextBaseLine
import com.next.space.cflow.resources.R
import com.zenrorel.utils.getDp

class CalendarDayContentTimeDecor : RecyclerView.ItemDecoration() {

    companion object {
        /**
         * Twenty-five labels, because the range 0..24 includes both ends, so the day's closing
         * boundary gets its own label.
         */
        private val times = (0..24).map { String.format("%02d", it) + ":00" }
    }

    private val paint by lazy {
        TextPaint().apply {
            isAntiAlias = true
            textSize = 10f.getDp()
            setColorIdInSkin(Paint::setColor, R.color.text_color_4)
        }
    }

    private val timeInterval= 40.toInt().getDp()

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        var baseline = paint.getTextBaseLine(paint.textSize.toInt()).toFloat()
        times.forEach {
            canvas.drawText(it, 0f, baseline, paint)
            // Labels sit timeInterval apart, so the 24:00 label lies 24 intervals below the first
            // one.
            baseline += timeInterval
        }
    }

}
