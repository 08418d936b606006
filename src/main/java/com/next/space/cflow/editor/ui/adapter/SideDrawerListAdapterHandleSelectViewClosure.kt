package com.next.space.cflow.editor.ui.adapter

import android.widget.TextView

/**
 * Applies the given color to the text view; the Int is a resolved color value, not a resource id.
 */
internal object SideDrawerListAdapterHandleSelectViewClosure :
    (TextView, Int) ->
    Unit {
    override fun invoke(p1: TextView, p2: Int) {
        p1.setTextColor(p2)
    }
}
