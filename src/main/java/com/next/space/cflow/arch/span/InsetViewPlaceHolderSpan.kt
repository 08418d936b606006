package com.next.space.cflow.arch.span

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View

class InsetViewPlaceHolderSpan(val view: View, width: Int, height: Int) :
    PlaceHolderSpan(width, height) {
    override fun onDrawText(canvas: Canvas, bounds: Rect) {
        if (view.visibility == View.GONE) return
        val newSaveCount = canvas.save()
        canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
        // The view is drawn in its parent's coordinates, so its own left/top offset is undone to
        // land it at the span's bounds.
        canvas.translate(-view.left.toFloat(), -view.top.toFloat())
        view.draw(canvas)
        canvas.restoreToCount(newSaveCount)
    }
}
