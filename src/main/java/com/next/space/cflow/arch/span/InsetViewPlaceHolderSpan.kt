package com.next.space.cflow.arch.span

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View

class InsetViewPlaceHolderSpan(val view: View, width: Int, height: Int) :
    PlaceHolderSpan(width, height) {
    override fun onDrawText(canvas: Canvas, bounds: Rect) {
        if (view.visibility == View.GONE) return
        val newSaveCount = canvas.save()
        // View.draw paints in the view's own coordinates, so only the span's offset is applied.
        canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
        view.draw(canvas)
        canvas.restoreToCount(newSaveCount)
    }
}
