/*
 * Draws one cell of a calendar week row: a one-character weekday label on top, the day number
 * below it, and a filled circle behind today or the selected day. When the cell's first scheme
 * holds a MonthDayData whose collection format enables the lunar calendar, it also draws a lunar
 * date line. onPreviewHook resets the base class's text paints before drawing, and onDrawText does
 * all the drawing, selection included. onDrawScheme draws nothing, and onDrawSelected only returns
 * true.
 */
package com.next.space.cflow.table.ui.calendar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.LunarCalendar
import com.haibin.calendarview.WeekView
import com.next.space.cflow.arch.skin.setColorIdInSkin
import com.next.space.cflow.arch.utils.formatChineseWeek
import com.next.space.cflow.resources.R
import com.zenrorel.utils.getDp

class CollectionViewWeekView (context: Context) : WeekView(context) {
    /**
     * Radius of the circle behind today or the selected day.
     */
    private val mCurDayRadius = getDp(10)
    private val mWeekTop = getDp(8f)
    private val mDayTop = getDp(22f)
    /**
     * 星期文本画笔
     */
    private val mWeekPaint: TextPaint = TextPaint().apply {
        isAntiAlias = true
        textSize = getDp(14f)
        textAlign = Paint.Align.CENTER
        setColorIdInSkin(Paint::setColor, R.color.text_color_4)
    }

    /**
     * 当天背景色画笔
     */
    private val mCurrentDayPaint: Paint = Paint().apply {
        isAntiAlias = true
        setColorIdInSkin(Paint::setColor, R.color.main_color_R1)
    }


    override fun onPreviewHook() {
        // Clears fake bold on the inherited day paints so day numbers draw at normal weight; each
        // paint is written only when it is currently bold.
        if(mSelectTextPaint.isFakeBoldText) mSelectTextPaint.isFakeBoldText = false
        if(mCurMonthTextPaint.isFakeBoldText) mCurMonthTextPaint.isFakeBoldText = false
        if(mOtherMonthTextPaint.isFakeBoldText) mOtherMonthTextPaint.isFakeBoldText = false
    }

    override fun onDrawText(canvas: Canvas, calendar: Calendar, x: Int, hasScheme: Boolean, isSelected: Boolean) {
        // Horizontal center of this cell; every text and circle in it is drawn around this x.
        val cx: Int = x + mItemWidth / 2
        val week = formatChineseWeek(calendar.week + 1).takeLast(1) // 只取星期文本的最后一个字

        // 绘制星期文本
        val weekTextPaint = mWeekPaint
        val weekFontMetrics: Paint.FontMetrics = weekTextPaint.fontMetrics
        // Puts the weekday text's vertical center at exactly 18dp: the text spans baseline+top to
        // baseline+bottom. For example, with top -30 and bottom 8, the baseline is 18dp+11 and the
        // center is 18dp.
        val weekBaseline = getDp(18) + ((weekFontMetrics.bottom - weekFontMetrics.top) / 2 - weekFontMetrics.bottom)
        // This is the label's full font height added to 18dp, not its drawn bottom; the day row
        // below is placed from this value.
        val weekBottom = getDp(18) + (weekFontMetrics.bottom - weekFontMetrics.top)
        canvas.drawText(week, cx.toFloat(), weekBaseline, weekTextPaint)

        // 绘制日期文本
        val dayTextPaint = if (isSelected || calendar.isCurrentDay) mSelectTextPaint else mCurMonthTextPaint
        val dayFontMetrics = dayTextPaint.fontMetrics
        val dayBottom = getDp(12) + weekBottom + (dayFontMetrics.bottom - dayFontMetrics.top)
        // Same centering as the weekday label, so the day number is centered 12dp below
        // weekBottom.
        val dayBaseline = getDp(12) + weekBottom + ((dayFontMetrics.bottom - dayFontMetrics.top) / 2 - dayFontMetrics.bottom)
        mSelectTextPaint.fontMetrics

        // 绘制日期背景圆形
        val centerY = dayBaseline - (dayFontMetrics.descent - dayFontMetrics.ascent) / 3
        // Today takes precedence, so a selected today gets the current-day color rather than the
        // selection color.
        if (calendar.isCurrentDay) {
            canvas.drawCircle(cx.toFloat(), centerY, mCurDayRadius.toFloat(), mCurrentDayPaint)
        } else if(isSelected){
            canvas.drawCircle(cx.toFloat(), centerY, mCurDayRadius.toFloat(), mSelectedPaint)
        }
        canvas.drawText(calendar.day.toString(), cx.toFloat(), dayBaseline, dayTextPaint)

        // 绘制农历信息
        val obj = calendar.schemes?.firstOrNull()?.obj
        if (obj is MonthDayData) {
            val format = obj.tableVo.collectionView.format
            if (format != null && format.showLunarCalendar) {

                // Fills calendar.lunar, which is read just below.
                LunarCalendar.setupLunarCalendar(calendar)
                val dayFontMetrics = dayTextPaint.fontMetrics
                // Centers the lunar line on dayBottom using the day paint's metrics, although the
                // lunar paint draws it.
                val baseline = dayBottom + ((dayFontMetrics.bottom  - dayFontMetrics.top) / 2 - dayFontMetrics.bottom)

                canvas.drawText(
                    calendar.lunar ?: "",
                    cx.toFloat(),
                    baseline,
                    mCurMonthLunarTextPaint
                )
            }
        }

    }

    /**
     * Intentionally empty, so schemes add no markers to the cell.
     */
    override fun onDrawScheme(canvas: Canvas, calendar: Calendar, x: Int) {

    }

    /**
     * Draws nothing, because the selection circle is already drawn in onDrawText.
     */
    override fun onDrawSelected(canvas: Canvas, calendar: Calendar, x: Int, hasScheme: Boolean): Boolean {
        return true
    }
}
