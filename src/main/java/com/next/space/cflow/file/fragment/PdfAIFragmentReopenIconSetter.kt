package com.next.space.cflow.file.fragment

import android.graphics.drawable.Drawable
import android.widget.ImageView

internal object PdfAIFragmentReopenIconSetter : Function2<ImageView, Drawable?, Unit> {
    /**
     * Shows the fallback drawable on failure; a null drawable leaves the view empty.
     */
    override fun invoke(v: ImageView, u: Drawable?) {
        v.setImageDrawable(u)
    }
}
