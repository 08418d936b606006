/*
 * Draws a compact progress indicator for a table cell: optional leading text, then a horizontal
 * bar, a ring, or a row of repeated icon characters partly masked to show the fraction. Callers
 * configure it through setters for style, value and maximum, colors, icon and text, and most of
 * these only store state for the next onDraw; only setProgColor and setShowProgressText
 * invalidate. onDraw draws the text first and shifts every shape right by its width plus the
 * spacing, and getProgressViewWidth repeats that arithmetic so updateProgressWidth can size the
 * layout params to match. Sizes go through the local dp helpers, which use a fixed factor in the
 * layout editor.
 */
package com.next.space.cflow.table.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.View
import com.next.space.block.common.color.BaseColorList
import com.next.space.block.common.color.setAlpha
import com.next.space.block.model.table.NumberShowType
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.model.PropertyNumberFormat
import com.zenrorel.utils.dp
import skin.support.content.res.SkinCompatResources

class TableProgressView : View {
    private var mRectF = RectF()
    private var mProgressRectF = RectF()
    /**
     * Current value on the same scale as mMaxValue; the drawn fraction is mProgress / mMaxValue,
     * and any value at or above the maximum draws the full shape in the progress paint.
     */
    private var mProgress = 25f
    /**
     * Denominator of the fraction; only the non-percent branch of seProgressValue replaces it, so
     * percent values are scaled by whatever maximum was last stored.
     */
    private var mMaxValue = 100
    private lateinit var mBackPaint: Paint
    private lateinit var mProgPaint: Paint

    private var progressStyle = NumberShowType.BAR
    private lateinit var mTextPaint: Paint
    private var mProgressText: String = ""
    /**
     * Holds the icon already repeated by setProgressIcon; while it is empty the LEVEL style draws
     * nothing.
     */
    private var mProgressIcon: String = ""

    /**
     * Gap between the text and the shape; with no text shown it is still the left offset of the
     * shape.
     */
    private var mTextSpacingWidth = 4f.dp()
    /**
     * SRC_ATOP paints the source only where the destination already has pixels, so the LEVEL mask
     * tints the drawn icons without filling the empty space around them.
     */
    private var xfermode: PorterDuffXfermode? = null

    private var mShowProgressText: Boolean = false

    /**
     * The three- and four-argument constructors each create the mode and the paints, and the
     * shorter ones delegate to the three-argument one, so every path runs initView before any
     * setter touches the lateinit paints.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
        initView()
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private fun initView() {
        mBackPaint = Paint()
        mBackPaint.style = Paint.Style.STROKE
        mBackPaint.strokeCap = Paint.Cap.ROUND
        mBackPaint.isAntiAlias = true
        mBackPaint.isDither = true
        // This stroke width in pixels is also the bar thickness used by the BAR layout in onDraw.
        mBackPaint.strokeWidth = 5.0f
        mBackPaint.color = Color.LTGRAY //默认进度条背景色
        mProgPaint = Paint()
        mProgPaint.style = Paint.Style.STROKE
        mProgPaint.strokeCap = Paint.Cap.ROUND
        mProgPaint.isAntiAlias = true
        mProgPaint.isDither = true
        mProgPaint.strokeWidth = 5.0f
        mProgPaint.color = Color.BLUE //默认进度条进度颜色

        //初始化TextPaint
        mTextPaint = Paint()
        mTextPaint.style = Paint.Style.FILL
        mTextPaint.isAntiAlias = true
        var progressColor = getSkinColor(R.color.text_color_1)

        mTextPaint.color = progressColor
        mTextPaint.textSize = 12f.dp()
        mTextPaint.textAlign = Paint.Align.LEFT
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Read on every draw so a skin switch takes effect on the next frame.
        var progressColor = getSkinColor(R.color.text_color_1)
        var paddingTextWidth = mTextSpacingWidth
        if (mProgressText.isNotEmpty() && mShowProgressText) {
            val fm = mTextPaint.fontMetrics
            // Centers the text box vertically: with height 40, top -14 and bottom 4 this gives 20
            // + 9 - 4 = 25, so the glyphs span 11 to 29 around the middle at 20.
            val baselineY =
                measuredHeight / 2 + (fm.bottom - fm.top) / 2F - fm.bottom //drawText()方法中的第三个参数就是指文字的基线
            mTextPaint.setColor(progressColor)
            canvas.drawText(mProgressText, 0f, baselineY, mTextPaint)

            //计算mProgressText的宽度
            val textWidth = mTextPaint.measureText(mProgressText)
            paddingTextWidth = mTextSpacingWidth + textWidth
        }
        when (progressStyle) {
            NumberShowType.BAR -> {
                val startY = (measuredHeight - mBackPaint.strokeWidth) / 2f

                // 计算进度条的宽度，确保不小于 50dp 不超过 140dp
                val progressBarWidth = (measuredWidth - paddingTextWidth).minus(1.dp())
                val finalWidth = when {
                    progressBarWidth >= 140.dp() -> 140f.dp()
                    progressBarWidth < 50.dp() -> 50f.dp()
                    else -> progressBarWidth
                }
                val right = paddingTextWidth + finalWidth
                val bottom = startY + mBackPaint.strokeWidth
                mRectF.set(paddingTextWidth, startY, right, bottom)
                val rx = 2f.dp()
                val ry = 2f.dp()
                // At or over the maximum only the progress paint is drawn, so the background never
                // shows.
                if (mProgress >= mMaxValue) {
                    canvas.drawRoundRect(mRectF, rx, ry, mProgPaint)
                } else {
                    //画背景色
                    canvas.drawRoundRect(mRectF, rx, ry, mBackPaint)
                    //画进度条
                    if (mProgress > 0f) {
                        // Example: a 140 wide bar at 30 of 100 ends 42 past the left edge.
                        val progressRight = paddingTextWidth + mRectF.width() * mProgress / mMaxValue
                        mProgressRectF.set(paddingTextWidth, startY, progressRight, mRectF.bottom)
                        // debug log tagged with the calling file and method
                        val widthLogElement = Thread.currentThread().stackTrace[2]
                        val widthLogTag = widthLogElement.fileName + "-" + widthLogElement.methodName
                        if (saveLogForTag(widthLogTag)) {
                            enqueueLog(
                                LogLevel.D,
                                widthLogTag,
                                "measuredWidth 1=${measuredWidth} width=${mProgressRectF.width()} right=${progressRight}"
                            )
                        }
                        val progressLogElement = Thread.currentThread().stackTrace[2]
                        val progressLogTag = progressLogElement.fileName + "-" + progressLogElement.methodName
                        if (saveLogForTag(progressLogTag)) {
                            enqueueLog(LogLevel.D, progressLogTag, "mProgress =${mProgress} mMaxValue=${mMaxValue} ")
                        }
                       // Skips a zero-width rectangle, which would otherwise draw only the rounded
                       // stroke caps as a dot.
                       if (mProgressRectF.width() > 0f) {
                           canvas.drawRoundRect(mProgressRectF, rx, ry, mProgPaint)
                       }
                    }
                }
            }

            NumberShowType.RING -> {
                // Fixed 22dp circle; getProgressViewWidth reserves 24dp for this style.
                val size = 22.dp()
                val startY = (measuredHeight - size) / 2f
                val right = paddingTextWidth + size + paddingStart
                // Unlike the bar, the ring is also shifted by paddingStart.
                mRectF.set(paddingStart + paddingTextWidth, startY, right, size + startY)
                if (mProgress >= mMaxValue) {
                    canvas.drawArc(mRectF, 0f, 360f, false, mProgPaint)
                } else {
                    canvas.drawArc(mRectF, 0f, 360f, false, mBackPaint);//画背景色
                    if (mProgress > 0) {
                        // Example: 40 of 100 sweeps 144 degrees clockwise starting at 275, just
                        // past the top of the circle.
                        val sweepAngle = 360f * mProgress / mMaxValue
                        canvas.drawArc(mRectF, 270f + 5f, sweepAngle, false, mProgPaint)//画进度条
                    }
                }
            }

            NumberShowType.LEVEL -> {
                // Returning here leaves onDraw entirely, after any leading text was already drawn.
                if (mProgressIcon.isEmpty()) return
                // Measures the whole repeated string, plus 1dp, so the fraction below applies
                // across all icons together.
                val singleIconWidth = mTextPaint.measureText(mProgressIcon) + 1.dp()
                val metrics = mTextPaint.fontMetrics
                val iconHeight = metrics.bottom - metrics.top
                val baselineY =
                    measuredHeight / 2 + (metrics.bottom - metrics.top) / 2F - metrics.bottom //drawText()方法中的第三个参数就是指文字的基线

                // A zero value draws every icon at 20% alpha of the text color, with no mask.
                if (mProgress == 0f) {
                    val logElement = Thread.currentThread().stackTrace[2]
                    val logTag = logElement.fileName + "-" + logElement.methodName
                    if (saveLogForTag(logTag)) {
                        enqueueLog(LogLevel.D, logTag, "mProgress=${mProgress} mMaxValue=${mMaxValue}")
                    }
                    mTextPaint.setColor(
                        progressColor.setAlpha(
                            0.2f
                        )
                    )
                    canvas.drawText(mProgressIcon, paddingTextWidth, baselineY, mTextPaint)
                } else {
                    //组装icon
                    mTextPaint.setColor(progressColor)
                    if (mProgress < mMaxValue) {
                        // An offscreen layer is needed so SRC_ATOP composes the mask against the
                        // icon pixels alone; restoreToCount merges it back.
                        val sc = canvas.saveLayer(
                            0F, 0F, measuredWidth.toFloat(), measuredHeight.toFloat(),
                            mTextPaint
                        )
                        canvas.drawText(mProgressIcon, paddingTextWidth, baselineY, mTextPaint)
                        mTextPaint.xfermode = xfermode
                        // Example: 3 of 5 with a 101 wide string leaves the first 60.6 untouched
                        // and masks the rest up to 101.
                        val widthRight = (mProgress * singleIconWidth / mMaxValue)
                        mRectF.set(paddingTextWidth + widthRight, 0F, paddingTextWidth + singleIconWidth, measuredHeight.toFloat())

                        // The mask color depends on dark mode and, in dark mode, on whether the
                        // icon contains the square character.
                        mTextPaint.color = if (BaseColorList.darkMode) {
                            if (mProgressIcon.contains("⬛")) 0xCC171717.toInt()
                            else 0xCC000000.toInt()
                        } else 0xCCFFFFFF.toInt()

                        canvas.drawRect(mRectF, mTextPaint) //画遮盖
                        // The paint is shared with the text drawing, so the mode is cleared before
                        // any later draw uses it.
                        mTextPaint.xfermode = null
                        canvas.restoreToCount(sc)
                    } else {
                        // At or over the maximum all icons are drawn in full color.
                        canvas.drawText(mProgressIcon, paddingTextWidth, baselineY, mTextPaint)
                    }
                }
            }
        }
    }

    fun setProgColor(color: Int) {
        mProgPaint.color = color
        invalidate()
    }


    /**
     * For percent formats progress is a fraction scaled to the stored maximum, such as 0.35 times
     * 100 giving 35, and the maxValue argument is ignored; no redraw is requested.
     */
    fun seProgressValue(progress: Float, maxValue: Int, numberFormat: String?) {
        if (numberFormat == PropertyNumberFormat.PERCENT_ONE_DECIMAL.en ||
            numberFormat == PropertyNumberFormat.PERCENT.en
        ) {
            mProgress = mMaxValue * progress
        } else {
            mProgress = progress
            mMaxValue = maxValue
        }
    }

    fun setProgressColor(progColor: Int, backColor: Int) {
        mProgPaint.color = progColor
        mBackPaint.color = backColor
    }

    /**
     * Repeats the icon maxValue times, so zero or a negative count leaves an empty string;
     * mMaxValue is not changed here.
     */
    fun setProgressIcon(progressIcon: String, maxValue: Int) {
        val builder = SpannableStringBuilder()
        for (i in 0 until maxValue) {
            builder.append(progressIcon)
        }
        mProgressIcon = builder.toString()
    }

    fun setProgressText(progressText: String?) {
        mProgressText = progressText ?: ""
    }

    fun setTextSpacingWidth(offsetX: Float) {
        mTextSpacingWidth = offsetX
    }

    /**
     * Mirrors the horizontal layout of onDraw using the largest bar width, for example 30 of text,
     * 4 of spacing and a 140 bar give 174dp.
     */
    fun getProgressViewWidth(): Float {
        var extraWidth = 0.toFloat()
        if (mProgressText.isNotEmpty() && mShowProgressText) {
            extraWidth = mTextPaint.measureText(mProgressText) + mTextSpacingWidth
        } else {
            extraWidth = mTextSpacingWidth
        }
        val progressWidth = when (progressStyle) {
            NumberShowType.BAR -> 140f.dp()
            NumberShowType.RING -> 24f.dp()
            NumberShowType.LEVEL -> mTextPaint.measureText(mProgressIcon)
        }
        return extraWidth + progressWidth
    }

    /**
     * Resizes the view right away, so layout params must already be set when this is called.
     */
    fun setShowProgressText(showProgressText: Boolean) {
        mShowProgressText = showProgressText
        updateProgressWidth()
        invalidate()
    }

    /**
     * Neither redraws nor resizes; updateProgressWidth sizes for the new style.
     */
    fun updateProgressStyle(style: NumberShowType) {
        progressStyle = style
    }

    fun getIconTextWidth(): Float {
        return mTextPaint.measureText(mProgressIcon)
    }

    /**
     * The float width is truncated toward zero when stored in the params.
     */
    fun updateProgressWidth() {
        var param = layoutParams
        param.width = getProgressViewWidth().toInt()
        layoutParams = param
    }

    /**
     * The layout editor cannot read skin resources, so it gets the given default.
     */
    fun getSkinColor(resId: Int, defaultColor: Int = Color.BLACK): Int {
        if (isInEditMode) {
            return defaultColor
        }
        return SkinCompatResources.getColor(context, resId)
    }

    // the layout editor has no density helper, so a fixed factor is used there
    fun Int.dp(): Int {
        if (isInEditMode) {
            return this * 3
        }
        return this.dp
    }

    /**
     * Float counterpart of the Int helper, with the same editor factor.
     */
    fun Float.dp(): Float {
        if (isInEditMode) {
            return this * 3.0f
        }
        return this.dp
    }
}
