@file:JvmName("ImageViewExt")

package com.next.space.cflow.arch.drawable

import android.graphics.drawable.Drawable
import android.widget.ImageView

/**
 * Shows [drawable] as the image's source; null clears it.
 */
fun ImageView.setSrc(drawable: Drawable?) {
    setImageDrawable(drawable)
}
