/*
 * Glide request listener that fills in a block's pixel size when its stored size is missing. Both
 * callbacks return false, so Glide still handles failures and shows the drawable as usual. When
 * the image lands in an ImageView target and the block's format width or height is 0, the same
 * model is loaded a second time as a Bitmap, and that bitmap's width and height are passed to
 * SizeUpdateUtils.updateSize.
 */
package com.next.space.cflow.editor.ui.operation

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.utils.formatHeight
import com.next.space.cflow.arch.utils.formatWidth

class SizeUpdateListener(var block: BlockDTO) : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        // Only an ImageView target supplies a view to start the second load with; any other target
        // skips the size lookup.
        if (target is ImageViewTarget<*>) {
            if (block.formatWidth == 0
                || block.formatHeight == 0
            ) {
                // A CustomTarget built without a size loads at original size, so the bitmap
                // dimensions are the image's own pixel size and not the view's.
                Glide.with((target as ImageViewTarget<*>).view).asBitmap().load(model)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            SizeUpdateUtils.updateSize(block, resource.getWidth(), resource.getHeight())
                        }

                        // Nothing from the bitmap is kept, so there is nothing to release here.
                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })
            }
        }
        return false
    }
}
