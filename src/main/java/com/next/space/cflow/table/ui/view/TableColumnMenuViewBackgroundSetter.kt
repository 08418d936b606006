package com.next.space.cflow.table.ui.view

import android.graphics.drawable.Drawable

/**
 * Applies the given drawable as the menu view's background; null clears it.
 */
internal object TableColumnMenuViewBackgroundSetter: (TableColumnMenuView, Drawable?) -> Unit {
    override fun invoke(view: TableColumnMenuView, drawable: Drawable?) {
        view.background = drawable
    }
}
