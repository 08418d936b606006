package com.next.space.cflow.editor.ui.adapter

import android.widget.TextView

/**
 * Same behavior as SideDrawerListAdapterSelectedTextColorSetter: sets the text color from a resolved color Int.
 */
internal object SideDrawerListAdapterUnselectedTextColorSetter :
    (TextView, Int) ->
    Unit {
    override fun invoke(textView: TextView, color: Int) {
        textView.setTextColor(color)
    }
}
