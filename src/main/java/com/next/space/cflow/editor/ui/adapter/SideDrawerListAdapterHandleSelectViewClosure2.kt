package com.next.space.cflow.editor.ui.adapter

import android.widget.TextView

/**
 * Same behavior as the other closure: sets the text color from a resolved color Int.
 */
internal object SideDrawerListAdapterHandleSelectViewClosure2 :
    (TextView, Int) ->
    Unit {
    override fun invoke(p1: TextView, p2: Int) {
        p1.setTextColor(p2)
    }
}
