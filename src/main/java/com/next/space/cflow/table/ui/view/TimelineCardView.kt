/*
 * Lays out and draws a timeline card whose width in pixels is the time span divided by unitTime,
 * times unitWidth. onMeasure widens the view to that width and sizes a rounded, outlined card
 * background to it. Each setter requests a new layout because the width depends on its value. draw
 * paints the children at half opacity, then the card, then the normal view drawing clipped to the
 * card.
 */
package com.next.space.cflow.table.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.drawable.BlockBackgroundWithStartLine
import com.next.space.cflow.arch.drawable.createBlockStartLineBackground
import com.next.space.cflow.arch.skin.runInSkin
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.model.TableVO
import com.next.space.cflow.table.ui.base.setBlockColor
import com.zenrorel.utils.dp
import skin.support.content.res.SkinCompatResources

class TimelineCardView : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * The callback is set on the inner GradientDrawable before it is wrapped, so that drawable's
     * invalidations redraw this view; scheduling requests are ignored.
     */
    private val cardBg: BlockBackgroundWithStartLine = GradientDrawable().apply {
        this.cornerRadius = 4f.dp
        runInSkin {
            this.setColor(SkinCompatResources.getColor(context, R.color.main_color_w5))
            // 设置分割线
            this.setStroke(1.dp, SkinCompatResources.getColor(context, R.color.divider_color_2))
        }
        this.callback = object : Drawable.Callback {
            override fun invalidateDrawable(who: Drawable) {
                this@TimelineCardView.invalidate()
            }

            override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
            }

            override fun unscheduleDrawable(who: Drawable, what: Runnable) {
            }

        }
    }.createBlockStartLineBackground(4.dp, 4f.dp)

    fun setBlockColor(tableVO: TableVO, rowBlock: BlockDTO) {
        cardBg.setBlockColor(tableVO, rowBlock)
    }

    /**
     * By default, 1000 time units map to 90 pixels.
     */
    private var unitTime: Long = 1000
    private var unitWidth: Int = 90

    fun setUnitTime(unitTime: Long) {
        this.unitTime = unitTime
        requestLayout()
        invalidate()
    }

    fun setUnitWidth(unitWidth: Int) {
        this.unitWidth = unitWidth
        requestLayout()
        invalidate()
    }

    private var timeStart: Long = 0
    private var timeEnd: Long = 0

    fun setTimeStart(time: Long) {
        this.timeStart = time
        requestLayout()
        invalidate()
    }

    fun setTimeEnd(time: Long) {
        this.timeEnd = time
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Example: timeEnd - timeStart = 3000, unitTime 1000 and unitWidth 90 give 3000 / 1000 *
        // 90 = 270 px. A measured width of 200 becomes 270, while a measured width of 300 stays
        // 300.
        val timeWidth = (((timeEnd - timeStart).toDouble() / unitTime) * unitWidth).toInt()
        if (timeWidth > this.measuredWidth) {
            val width = this.measuredWidth.coerceAtLeast(timeWidth)
            setMeasuredDimension(width, measuredHeightAndState)
        }
        // The card takes the time width even when the view is wider; draw later clips to this
        // width.
        cardBg.setBounds(0, 0, timeWidth, this.measuredHeight)
    }

    override fun draw(canvas: Canvas) {
        // In the first pass, the children are drawn at alpha 128 inside a layer, so any part
        // beyond the card's width stays half transparent.
        val count = canvas.saveLayerAlpha(null, 128)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(count)
        // 绘制卡片
        cardBg.draw(canvas)
        val rectW = cardBg.bounds.width()
        val rectH = this.height
        val saveCount = canvas.save()
        canvas.clipRect(0, 0, rectW, rectH)
        try {
            // super.draw repeats the background and children at full opacity over the card,
            // clipped to the card's width. The finally block restores the clip even if drawing
            // throws.
            super.draw(canvas)
        } finally {
            canvas.restoreToCount(saveCount)
        }
    }
}
