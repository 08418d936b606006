package com.next.space.cflow.editor.ui.view.viewHolder

import android.graphics.Bitmap
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.editor.databinding.LayoutLargePageCardBinding
import io.reactivex.rxjava3.functions.Consumer

/**
 * Shows a loaded page image and hides the placeholder, so the placeholder stays visible until a
 * bitmap arrives.
 */
internal class EditorItemViewHolderLargePageCardImageShower(val pageCardBinding: LayoutLargePageCardBinding) : Consumer<Bitmap> {
    override fun accept(it: Bitmap) {
        pageCardBinding.pageImage.setImageBitmap(it)
        pageCardBinding.placeholderView.makeGone()
    }
}
