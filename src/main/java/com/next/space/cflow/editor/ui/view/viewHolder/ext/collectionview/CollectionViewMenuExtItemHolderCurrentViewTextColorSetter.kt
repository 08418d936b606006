package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview

import android.widget.TextView

// Function reference to TextView::setTextColor
internal object CollectionViewMenuExtItemHolderCurrentViewTextColorSetter : (TextView, Int) -> Unit {
    /**
     * Same TextView text color setter as CollectionViewMenuExtItemHolderAddViewTextColorSetter, kept as its own object.
     */
    override fun invoke(view: TextView, color: Int) {
        view.setTextColor(color)
    }
}
