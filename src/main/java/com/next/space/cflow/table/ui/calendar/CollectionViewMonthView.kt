package com.next.space.cflow.table.ui.calendar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.project.com.editor_provider.model.getDisplayTitle
import android.text.TextPaint
import android.text.TextUtils
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.MonthView
import com.next.space.cflow.arch.skin.setColorIdInSkin
import com.next.space.cflow.arch.utils.getDayInt
import com.next.space.cflow.resources.R
import com.zenrorel.utils.getDp

/**
 * Month cell of the calendar view: the day number at the top (today in a filled circle) and, from
 * the day's MonthDayData scheme, up to three lanes of block bars. A bar starts on the day its
 * block is placed and runs over MonthDayOverviewBlock.span cells of the same week row.
 */
class CollectionViewMonthView(context: Context) : MonthView(context) {
    private val mCurDayRadius = getDp(10)
    private val mDayTop = getDp(4f)
    private val mLaneTop = getDp(30f)
    private val mLaneHeight = getDp(18f)
    private val mLaneGap = getDp(2f)
    private val mBarInset = getDp(2f)

    /**
     * 当天背景色画笔
     */
    private val mCurrentDayPaint: Paint = Paint().apply {
        isAntiAlias = true
        setColorIdInSkin(CollectionViewMonthViewCurrentDayPaintColorSetter, R.color.main_color_R1)
    }

    /**
     * 任务条背景
     */
    private val mItemBg: GradientDrawable = GradientDrawable().apply {
        cornerRadius = getDp(3f)
        setColorIdInSkin(CollectionViewMonthViewItemBgColorSetter, R.color.bg_color_6)
    }

    private val mItemTextPaint: TextPaint = TextPaint().apply {
        isAntiAlias = true
        textSize = getDp(11f)
        setColorIdInSkin(Paint::setColor, R.color.text_color_1)
    }

    /**
     * Same as the week view: the library's bold day paints are set back to regular weight.
     */
    override fun onPreviewHook() {
        if (mSelectTextPaint.isFakeBoldText) mSelectTextPaint.isFakeBoldText = false
        if (mCurMonthTextPaint.isFakeBoldText) mCurMonthTextPaint.isFakeBoldText = false
        if (mOtherMonthTextPaint.isFakeBoldText) mOtherMonthTextPaint.isFakeBoldText = false
    }

    override fun onDrawSelected(canvas: Canvas, calendar: Calendar, x: Int, y: Int, hasScheme: Boolean): Boolean {
        // Selection is drawn by onDrawText, together with the day number; the scheme still draws.
        return true
    }

    override fun onDrawScheme(canvas: Canvas, calendar: Calendar, x: Int, y: Int) {
        val data = calendar.schemes?.firstOrNull()?.obj as? MonthDayData ?: return
        for (overview in data.overview) {
            val left = x + mBarInset
            val right = x + mItemWidth * overview.span.coerceAtLeast(1) - mBarInset
            val top = y + mLaneTop + overview.index * (mLaneHeight + mLaneGap)
            val bottom = top + mLaneHeight
            // A bar that would run below the cell is not drawn.
            if (bottom > y + mItemHeight) continue
            mItemBg.setBounds(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
            mItemBg.draw(canvas)
            val textLeft = left + getDp(4f)
            val title = TextUtils.ellipsize(
                overview.block.getDisplayTitle(),
                mItemTextPaint,
                (right - textLeft - getDp(2f)).coerceAtLeast(0f),
                TextUtils.TruncateAt.END
            )
            val fm = mItemTextPaint.fontMetrics
            val baseline = top + mLaneHeight / 2 - (fm.ascent + fm.descent) / 2
            canvas.drawText(title, 0, title.length, textLeft, baseline, mItemTextPaint)
        }
    }

    override fun onDrawText(canvas: Canvas, calendar: Calendar, x: Int, y: Int, hasScheme: Boolean, isSelected: Boolean) {
        val cx = x + mItemWidth / 2f
        val dayTextPaint = when {
            isSelected || calendar.isCurrentDay -> mSelectTextPaint
            calendar.isCurrentMonth -> mCurMonthTextPaint
            else -> mOtherMonthTextPaint
        }
        val fm = dayTextPaint.fontMetrics
        val dayBaseline = y + mDayTop + (fm.bottom - fm.top) / 2 + ((fm.bottom - fm.top) / 2 - fm.bottom)
        val centerY = dayBaseline - (fm.descent - fm.ascent) / 3
        // Today takes precedence over selection, as in the week view.
        if (calendar.isCurrentDay) {
            canvas.drawCircle(cx, centerY, mCurDayRadius.toFloat(), mCurrentDayPaint)
        } else if (isSelected) {
            canvas.drawCircle(cx, centerY, mCurDayRadius.toFloat(), mSelectedPaint)
        }
        canvas.drawText(calendar.day.toString(), cx, dayBaseline, dayTextPaint)
    }
}

/**
 * Time of day is left at the current moment, so getDayInt must reduce the millis to a day.
 */
fun Calendar.toDayInt(): Int {
    val cal = java.util.Calendar.getInstance()
    cal.set(java.util.Calendar.YEAR, this.year)
    // This Calendar's month is 1-based while java.util.Calendar uses 0-based months: March 3
    // becomes 2.
    cal.set(java.util.Calendar.MONTH, this.month-1)
    cal.set(java.util.Calendar.DAY_OF_MONTH, this.day)
    val mills = cal.timeInMillis
    return mills.getDayInt()
}

fun Long.timeToViewCalendar(): Calendar {
    val viewCalendar = Calendar()
    val cal = java.util.Calendar.getInstance()
    cal.timeInMillis=this
    viewCalendar.year = cal.get(java.util.Calendar.YEAR)
    // Converts back to 1-based months, the inverse of toDayInt.
    viewCalendar.month = cal.get(java.util.Calendar.MONTH)+1
    viewCalendar.day = cal.get(java.util.Calendar.DAY_OF_MONTH)
    return viewCalendar
}
