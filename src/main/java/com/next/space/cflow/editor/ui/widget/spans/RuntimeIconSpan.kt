package com.next.space.cflow.editor.ui.widget.spans

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.project.com.editor_provider.span.IRuntimeSpan
import android.widget.TextView
import com.next.space.cflow.arch.widget.forceInvalidate

/**
 * Draws an icon in place of a placeholder character (an inline page's icon, a member's avatar):
 * a square of the inline icon size for the text size, centred on the text's middle. With
 * useIntrinsicSize the drawable keeps its own bounds' size instead (a blank spacer). It is a
 * runtime span, not content: it is not saved with the text. Drawables that load later (remote
 * icons) redraw [textView] through their callback.
 */
class RuntimeIconSpan @JvmOverloads constructor(
    private val textView: TextView?,
    val drawable: Drawable,
    private val useIntrinsicSize: Boolean = false,
) : CompatReplacementSpan(), IRuntimeSpan {

    private var iconWidth = 0
    private var iconHeight = 0

    // A drawable holds its callback only weakly, so the span keeps it.
    private var drawableCallback: Drawable.Callback? = null

    init {
        if (textView != null) {
            drawableCallback = object : Drawable.Callback {
                override fun invalidateDrawable(who: Drawable) {
                    textView.forceInvalidate()
                }

                override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
                    textView.postDelayed(what, `when` - android.os.SystemClock.uptimeMillis())
                }

                override fun unscheduleDrawable(who: Drawable, what: Runnable) {
                    textView.removeCallbacks(what)
                }
            }
            drawable.callback = drawableCallback
        }
    }

    override fun getSizeCompat(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        if (useIntrinsicSize) {
            val bounds = drawable.bounds
            iconWidth = if (bounds.width() > 0) bounds.width() else drawable.intrinsicWidth.coerceAtLeast(0)
            iconHeight = if (bounds.height() > 0) bounds.height() else drawable.intrinsicHeight.coerceAtLeast(0)
        } else {
            iconWidth = InlineIconSize.getIconSize(paint.textSize)
            iconHeight = iconWidth
        }
        fm?.also {
            // The line grows evenly above and below when the icon is taller than the text.
            val metrics = paint.fontMetricsInt
            val textHeight = metrics.descent - metrics.ascent
            val diff = (iconHeight - textHeight + 1).coerceAtLeast(0) / 2
            it.ascent = metrics.ascent - diff
            it.descent = metrics.descent + diff
            it.top = it.ascent
            it.bottom = it.descent
        }
        return iconWidth
    }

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
        val metrics = paint.fontMetricsInt
        val middle = y + (metrics.ascent + metrics.descent) / 2
        val iconTop = middle - iconHeight / 2
        drawable.bounds = Rect(x.toInt(), iconTop, x.toInt() + iconWidth, iconTop + iconHeight)
        drawable.draw(canvas)
    }
}
