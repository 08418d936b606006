/*
 * Returns the drawable unchanged if it already scales, otherwise wraps its picture and copies over
 * its bounds.
 */
package com.next.space.cflow.arch.drawable

import android.graphics.drawable.PictureDrawable

fun PictureDrawable.scalable() = if (this is PictureDrawableCompat) {
    this
} else {
    PictureDrawableCompat(picture).also {
        it.bounds = this.bounds
    }
}
