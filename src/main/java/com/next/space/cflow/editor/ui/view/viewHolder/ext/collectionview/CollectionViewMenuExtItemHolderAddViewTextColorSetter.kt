/*
 * Wraps setTextColor as a (TextView, Int) function object for code that expects such a setter.
 */
package com.next.space.cflow.editor.ui.view.viewHolder.ext.collectionview

import android.widget.TextView

// Function reference to TextView::setTextColor
internal object CollectionViewMenuExtItemHolderAddViewTextColorSetter : (TextView, Int) -> Unit {
    override fun invoke(view: TextView, color: Int) {
        view.setTextColor(color)
    }
}
