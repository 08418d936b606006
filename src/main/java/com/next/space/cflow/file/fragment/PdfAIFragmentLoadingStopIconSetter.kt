package com.next.space.cflow.file.fragment

import android.graphics.drawable.Drawable
import android.widget.ImageView

internal object PdfAIFragmentLoadingStopIconSetter : Function2<ImageView, Drawable?, Unit> {
    /**
     * Shows the drawable once loaded; a null drawable clears the image.
     */
    override fun invoke(v: ImageView, u: Drawable?) {
        v.setImageDrawable(u)
    }
}
