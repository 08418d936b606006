/*
 * Glide target that sets the ImageView's height so the drawable keeps its aspect ratio at the
 * view's current width.
 */
package com.next.space.cflow.arch.widget

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.DrawableImageViewTarget

open class FitHeightTarget(view: ImageView) : DrawableImageViewTarget(view) {
    override fun setResource(resource: Drawable?) {
        val width = view.width
        // Skipped when the view has no width yet or the drawable has no intrinsic width. For
        // example, width 300 with a 200x100 drawable gives height 150.
        if (width > 0 && resource != null && resource.intrinsicWidth > 0) {
            val aspectRatio: Float = 1.0f * resource.intrinsicHeight / resource.intrinsicWidth
            val params = view.layoutParams
            params.height = (width * aspectRatio).toInt()
        }
        super.setResource(resource)
    }
}
