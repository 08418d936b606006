package com.next.space.cflow.editor.ui.dialog

import android.widget.ImageView
import androidx.annotation.DrawableRes

// Reference to ImageView::setImageResource
internal object BlockSearchFilterDialogFragmentIconSetter : (ImageView, Int) -> Unit {
    /**
     * Lets a resource id be applied through a plain function value, so callers can pass it where a
     * setter callback is expected.
     */
    override fun invoke(v: ImageView, @DrawableRes res: Int) {
        v.setImageResource(res)
    }
}
