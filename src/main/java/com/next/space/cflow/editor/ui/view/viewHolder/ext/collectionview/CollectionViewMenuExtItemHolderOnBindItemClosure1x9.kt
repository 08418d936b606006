package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview

import android.widget.ImageView
import kotlin.jvm.internal.FunctionReferenceImpl

// Function reference to ImageView::setColorFilter
internal object CollectionViewMenuExtItemHolderOnBindItemClosure1x9 : FunctionReferenceImpl(
    2,
    ImageView::class.java,
    "setColorFilter",
    "setColorFilter(I)V",
    0
), (ImageView, Int) -> Unit {
    /**
     * Applies a solid color filter to an ImageView, used as a (ImageView, Int) setter reference.
     */
    override fun invoke(view: ImageView, color: Int) {
        view.setColorFilter(color)
    }
}
