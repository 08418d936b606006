package com.next.space.cflow.editor.ui.view.viewHolder

import android.widget.ImageView

/**
 * Sets the given drawable resource on the given image view.
 */
internal object EditorItemViewHolderCodeToggleIconSetter : (ImageView, Int) -> Unit {
    override fun invoke(imageView: ImageView, resId: Int) {
        imageView.setImageResource(resId)
    }
}
