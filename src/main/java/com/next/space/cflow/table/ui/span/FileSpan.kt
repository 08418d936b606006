/*
 * Draws an inline chip with an optional skinned icon and a one-line title over a rounded
 * background, for use inside a TextView's text. getSize works out the icon size, where the text
 * starts and the full width, and keeps them in fields. draw then reads those fields, so it depends
 * on layout having called getSize first. When the chip would run past the TextView's right content
 * edge, draw clips the background there and ellipsizes the title to fit.
 */
package com.next.space.cflow.table.ui.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ReplacementSpan
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.graphics.withSave

import com.next.space.block.common.color.BaseColorList
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.editor.ui.widget.spans.InlineIconSize
import com.zenrorel.utils.getDp

class FileSpan(private val textView: TextView,
               @DrawableRes iconRes: Int,
               private val title: String,
               bgPadding: Rect?,
) : ReplacementSpan() {

    companion object {
        /**
         * Used when the constructor gets a null bgPadding: 2dp on every side.
         */
        private val defaultPadding = Rect(getDp(2), getDp(2), getDp(2), getDp(2))
    }

    private val icon: Drawable?

    private val iconTextMargin = getDp(4)
    private val bgMargin = getDp(0)
    private val bgPadding: Rect
    private val radius = getDp(2)
    private var iconSize: Int

    /**
     * textStartOffset and spanWidth are written only by getSize and read by draw; they stay 0
     * until getSize has run.
     */
    private var textStartOffset = 0

    private var spanWidth = 0

    /**
     * Fill color is the tag background that BaseColorList gives for a fixed blue; lazy, so the
     * Paint is only built on first draw.
     */
    private val bgPaint by lazy { Paint()
        .apply { color = BaseColorList.getTagBackgroundColor(0xFF308ADF.toInt()) } }

    init {
        icon = DrawableInSkin(iconRes)
        this.bgPadding = bgPadding ?: defaultPadding
        iconSize = InlineIconSize.defaultIconSize
    }

    override fun getSize(paint: Paint,
                         text: CharSequence?,
                         start: Int,
                         end: Int,
                         fm: Paint.FontMetricsInt?): Int {

        // Icon size follows the current text size, and bounds start at the origin so that draw can
        // position the icon by translating the canvas.
        iconSize = if(icon != null) InlineIconSize.getIconSize(paint.textSize) else 0
        icon?.setBounds(0, 0, iconSize, iconSize)

        // Example at density 1 with a 16px icon: 0 + 2 + 16 + 4 = 22px before the title starts.
        textStartOffset = bgMargin + bgPadding.left + (if(icon != null) iconSize + iconTextMargin else 0)

        spanWidth = textStartOffset + paint.measureText(title).toInt() + bgPadding.right + bgMargin

        fm?.let {
            val metrics: Paint.FontMetrics = paint.fontMetrics
            val textHeight: Float = metrics.descent - metrics.ascent
            // Half the gap between icon and text height, where iconSize / 2 is integer division;
            // for iconSize 20 and textHeight 14 it is 10 - 7 = 3, so descent grows by 3 plus
            // bottom padding and ascent shrinks by 3 plus top padding.
            val iconPadingTop: Float = bgMargin + iconSize / 2 - textHeight / 2F

            fm.descent = (metrics.descent + iconPadingTop + bgPadding.bottom).toInt()
            fm.ascent = (metrics.ascent - iconPadingTop - bgPadding.top).toInt()
            fm.top = fm.ascent
            fm.bottom = fm.descent
        }

        return spanWidth
    }

    override fun draw(canvas: Canvas,
                      text: CharSequence?,
                      start: Int,
                      end: Int,
                      x: Float,
                      top: Int,
                      y: Int,
                      bottom: Int,
                      paint: Paint) {
        // Right edge of the TextView's content area, taken from its last measured width.
        val right = (textView.measuredWidth - textView.paddingEnd)

        var spanWidth = spanWidth

        // 如果右边超出了屏幕就省略
        if (x + spanWidth > right) {
            // This local shadows the field, so comparing the two at the title step shows whether
            // the chip was clipped.
            spanWidth = (right - x).toInt()
        }

        // The background is centered in the line box, and its height is icon plus vertical padding
        // regardless of the text height.
        val rectTop: Float = ((top+ bottom) / 2 - iconSize / 2 - bgPadding.top).toFloat()
        val rectBottom: Float = rectTop + bgPadding.top + iconSize + bgPadding.bottom

        canvas.drawRoundRect(x, rectTop, x + spanWidth, rectBottom, radius.toFloat(), radius.toFloat(), bgPaint)

        icon?.let {
            canvas.withSave{
                translate(x + bgMargin + bgPadding.left, rectTop + bgPadding.top)
                it.draw(canvas)
            }
        }

        val centerY: Float = (rectTop + rectBottom) / 2

        val fontMetrics = paint.fontMetrics

        // Puts the baseline where ascent and descent sit evenly around centerY, which centers the
        // title vertically.
        val baseY = centerY - (fontMetrics.ascent + fontMetrics.descent) / 2

        canvas.withSave {
            translate(x + textStartOffset, baseY)
            // 大小不同
            val titleCs = if(spanWidth != this@FileSpan.spanWidth && paint is TextPaint
            ) {
                TextUtils.ellipsize(title, paint, (spanWidth - bgPadding.right - bgMargin - textStartOffset).toFloat(), TextUtils.TruncateAt.END)
            }else title

            drawText(titleCs, 0, titleCs.length, 0.0f, 0.0f, paint)
        }
    }

}
