/*
 * Wraps setColorFilter as an (ImageView, Int) function object that tints the view with the given
 * color.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview

import android.widget.ImageView

// Function reference to ImageView::setColorFilter
internal object CollectionViewMenuExtItemHolderShareIconTintSetter : (ImageView, Int) -> Unit {
    override fun invoke(view: ImageView, color: Int) {
        view.setColorFilter(color)
    }
}
