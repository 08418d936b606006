package com.next.space.cflow.user.ui.widget

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a vertical gradient from startColor to endColor behind the first `height` pixels of the
 * list's content. It scrolls with the content and is gone once the first item has scrolled away.
 */
class GradientBackgroundDecoration(
    private val startColor: Int,
    private val endColor: Int,
    private val height: Int,
) : RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var shaderTop = Float.NaN

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val first = (0 until parent.childCount)
            .map { parent.getChildAt(it) }
            .firstOrNull { parent.getChildAdapterPosition(it) == 0 } ?: return
        val layoutManager = parent.layoutManager ?: return
        val top = (first.top - layoutManager.getTopDecorationHeight(first)).toFloat()
        val bottom = top + height
        if (bottom <= 0f) return
        if (top != shaderTop) {
            shaderTop = top
            paint.shader = LinearGradient(0f, top, 0f, bottom, startColor, endColor, Shader.TileMode.CLAMP)
        }
        c.drawRect(0f, top, parent.width.toFloat(), bottom, paint)
    }
}
