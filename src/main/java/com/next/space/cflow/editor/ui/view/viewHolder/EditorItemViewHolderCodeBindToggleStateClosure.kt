package com.next.space.cflow.editor.ui.view.viewHolder

import android.widget.ImageView

/**
 * Sets the given drawable resource on the given image view.
 */
internal object EditorItemViewHolderCodeBindToggleStateClosure : (ImageView, Int) -> Unit {
    override fun invoke(p1: ImageView, p2: Int) {
        p1.setImageResource(p2)
    }
}
