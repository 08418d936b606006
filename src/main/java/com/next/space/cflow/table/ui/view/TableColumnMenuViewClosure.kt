package com.next.space.cflow.table.ui.view

import android.graphics.drawable.Drawable

/**
 * Applies the given drawable as the menu view's background; null clears it.
 */
internal object TableColumnMenuViewClosure: (TableColumnMenuView, Drawable?) -> Unit {
    override fun invoke(p1: TableColumnMenuView, p2: Drawable?) {
        p1.background = p2
    }
}
