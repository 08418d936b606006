/*
 * Draws a block's icon in place of one text character, sized from the paint's text size and
 * centred on the text line. getSizeCompat picks iconSize, widens the line's font metrics so the
 * icon fits, and returns the icon width plus a 4dp gap. drawCompat reuses the iconSize chosen by
 * the most recent getSizeCompat, so the layout's measure-then-draw order matters. The icon
 * drawable reports its invalidations through a callback that force-invalidates the host TextView.
 */
package com.next.space.cflow.editor.ui.widget.spans

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.widget.TextView

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.drawable.MixedIconDrawable
import com.next.space.cflow.arch.drawable.fromBlockIcon
import com.next.space.cflow.arch.skin.DrawableInSkin
import com.next.space.cflow.arch.widget.forceInvalidate
import com.next.space.cflow.resources.R
import com.zenrorel.arch.XXF
import com.zenrorel.utils.dp

class BlockIconSpan(
    var view: TextView,
    val block: BlockDTO,
    val forceIconSize: Int? = null,
) : CompatReplacementSpan() {

    /**
     * Keys are pixel values from getDimension. findLast in getSizeCompat relies on the entries
     * being listed from the smallest text size to the largest. If two dimensions resolve to the
     * same pixel value, the later pair replaces the earlier pair's icon size.
     */
    companion object {
        // 文字大小 -> 图标大小
        val iconSizeMap: Map<Float, Int> = mapOf(
            XXF.getApplication().resources.getDimension(R.dimen.H4_16px_medium) to 24.dp,
            XXF.getApplication().resources.getDimension(R.dimen.H3_18px_medium) to 28.dp,
            XXF.getApplication().resources.getDimension(R.dimen.H2_20px_medium) to 32.dp,
            XXF.getApplication().resources.getDimension(R.dimen.H1_24px_medium) to 36.dp,
            XXF.getApplication().resources.getDimension(R.dimen.H0_30px_semibold) to 42.dp,
        )
        /**
         * This is the trailing gap reserved after the icon. It is counted in the width but left
         * undrawn.
         */
        val dp4 = 4.dp
    }

    /**
     * Only invalidation is acted on. Scheduling and unscheduling requests are ignored, so only
     * redraw requests reach the TextView.
     */
    private fun getDrawableCallback(): Drawable.Callback {
        return object : Drawable.Callback {
            override fun invalidateDrawable(who: Drawable) {
                view.forceInvalidate()
            }

            override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
            }

            override fun unscheduleDrawable(who: Drawable, what: Runnable) {

            }
        }
    }

    private var contentWidth = 0

    /**
     * This fallback is used if drawCompat runs before any getSizeCompat.
     */
    private var iconSize: Int = iconSizeMap.values.first()

    /**
     * Drawable keeps its callback weakly, so this field holds the strong reference that keeps the
     * callback alive. It is declared before drawable so it is set before that initializer assigns
     * it.
     */
    private val drawableCallback: Drawable.Callback = getDrawableCallback()

    private val drawable: Drawable = DrawableInSkin { MixedIconDrawable.fromBlockIcon(block) }.apply {
        callback = drawableCallback
    }

    init {
        view.forceInvalidate()//刷新一次，给到callback
    }

    /**
     * forceIconSize wins when given. Otherwise the last entry whose key is at most the text size
     * is chosen, and a size below every key falls back to the first value. The +1 rounds odd gaps
     * up: an 84px icon on 60px text gives (84-60+1)/2 = 12, so ascent -50 becomes -62 and descent
     * 10 becomes 22. When the icon is shorter than the text, the metrics are left unchanged.
     */
    override fun getSizeCompat(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        iconSize = forceIconSize ?: iconSizeMap.entries.findLast {
            paint.textSize >= it.key
        }?.value ?: iconSizeMap.values.first()
        fm?.also {
            val metrics = paint.fontMetricsInt
            //text行高
            val textHeight = metrics.descent - metrics.ascent
            val diff = (iconSize - textHeight + 1).coerceAtLeast(0) / 2
            it.ascent = metrics.ascent - diff
            it.descent = metrics.descent + diff
            it.top = it.ascent
            it.bottom = it.descent
        }
        contentWidth = iconSize + dp4
        return contentWidth
    }


    /**
     * The icon is centred on the text's vertical middle using the iconSize from the last measure.
     * With y=100, ascent -50 and descent 10, middle is 80, and an 84px icon spans 38 to 122, drawn
     * from x with the dp4 gap left empty on the right.
     */
    override fun drawCompat(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint,
    ) {
        //text中线+y 插图中线
        //图标上线 = 中线 - iconSize/2
        //图标下线 = 中线 + iconSize/2
        val metrics = paint.fontMetricsInt
        val middle = y + (metrics.ascent + metrics.descent) / 2
        val ivTop = middle - iconSize / 2
        val ivBottom = middle + iconSize / 2
        val rect = Rect(x.toInt(), ivTop, (x + iconSize).toInt(), ivBottom)
        // Bounds are reset on every draw, so the icon follows the span's current position.
        drawable.bounds = rect
        drawable.draw(canvas)
    }
}
