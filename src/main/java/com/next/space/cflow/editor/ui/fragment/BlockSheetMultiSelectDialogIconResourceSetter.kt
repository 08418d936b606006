package com.next.space.cflow.editor.ui.fragment

import android.widget.ImageView

// Reference to ImageView.setImageResource
internal object BlockSheetMultiSelectDialogIconResourceSetter : (ImageView, Int) -> Unit {

    /**
     * Forwards to setImageResource; resId must be a valid drawable resource.
     */
    override fun invoke(imageView: ImageView, resId: Int) {
        imageView.setImageResource(resId)
    }
}
