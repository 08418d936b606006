/*
 * Draws a Picture stretched to fill the drawable's bounds rather than at the picture's recorded
 * size.
 */
package com.next.space.cflow.arch.drawable

import android.graphics.Canvas
import android.graphics.Picture
import android.graphics.Rect
import android.graphics.drawable.PictureDrawable

/**
 * 可缩放PictureDrawable
 */
class PictureDrawableCompat(picture: Picture) : PictureDrawable(picture) {
    /**
     * For example, a 100x50 picture in 200x200 bounds is scaled 2x across and 4x down. The save
     * and restore undo the clip, translate and scale afterward.
     */
    override fun draw(canvas: Canvas) {
        val picture = this.picture ?: return
        val bounds: Rect = bounds
        canvas.save()
        canvas.clipRect(bounds)
        canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
        canvas.scale(bounds.width().toFloat() / picture.getWidth(),
            bounds.height().toFloat() / picture.getHeight(), 0f, 0f)
        canvas.drawPicture(picture)
        canvas.restore()
    }
}
