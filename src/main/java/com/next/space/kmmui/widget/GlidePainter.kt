/*
 * Compose painter that loads an image through Glide and draws the resulting Android drawable onto
 * the Compose canvas. The first non-empty draw starts a request sized to the draw area, and a
 * later larger draw replaces it with a bigger one. The inner target writes the drawable, its
 * intrinsic size and a redraw counter that the draw pass reads, so a finished or cleared load
 * triggers a redraw.
 */
package com.next.space.kmmui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.PictureDrawable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.painter.Painter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.next.space.cflow.arch.drawable.scalable
import kotlin.math.roundToInt

internal class GlidePainter (
    val context: Context,
    val model: Any,
) : Painter() {

    private var drawable: Drawable? = null
    /**
     * Reading this snapshot state in onDraw makes Compose redraw when a load result bumps it,
     * since the drawable field is not observable.
     */
    private var drawInvalidateTick by mutableStateOf(0)

    override val intrinsicSize: Size
        get() = drawableIntrinsicSize
    private var drawableIntrinsicSize by mutableStateOf(Size.Unspecified)

    override fun DrawScope.onDraw() {
        lazyStart(size)
        val canvas = drawContext.canvas

        drawInvalidateTick // read this value to rebind

        val drawable = drawable ?: return
        drawable.setBounds(0, 0, size.width.roundToInt(), size.height.roundToInt())
        try {
            canvas.save()
            drawable.draw(canvas.nativeCanvas)
        } finally {
            canvas.restore()
        }
    }

    /**
     * Starts loading once the draw size is known, and loads again when the
     * drawn size is larger than the size of the current request.
     */
    private fun lazyStart(size: Size) {
        // An empty size gives no usable request dimensions, so loading waits for a real draw size.
        if (size.isEmpty()) {
            return
        }

        var targetWidth = 0
        var targetHeight = 0
        // With no target yet both values stay zero, so the first non-empty draw always loads.
        target?.getSize { width, height ->
            targetWidth = width
            targetHeight = height
        }

        val width = size.width.toInt()
        val height = size.height.toInt()
        // Example: an 80x80 target drawn at 100x50 reloads at 100x50; a later 90x90 draw reloads
        // again since 50 is less than 90.
        if (targetWidth < width || targetHeight < height) {
            val oldTarget = target
            target = Glide.with(context)
                .load(model)
                .into(Target(width, height))
            // The new target is stored first, so the old one's clear callback sees it was replaced
            // and leaves the new state alone.
            Glide.with(context).clear(oldTarget)
        }
    }

    private var target: Target? = null

    private inner class Target(
        width: Int,
        height: Int,
    ) : CustomTarget<Drawable>(width, height) {

        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            if(resource is PictureDrawable){
                drawable = resource.scalable()
            }else{
                drawable = resource
            }
            drawableIntrinsicSize = Size(width = resource.intrinsicWidth.toFloat(), height = resource.intrinsicHeight.toFloat())
            drawInvalidateTick++ // invalidate the canvas
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            clearState()
        }

        override fun onLoadCleared(placeholder: Drawable?) {
            clearState()
        }

        private fun clearState() {
            if (target != this) {
                return
            }

            drawable = null
            drawableIntrinsicSize = Size.Unspecified
            drawInvalidateTick++ // invalidate the canvas
        }
    }
}
