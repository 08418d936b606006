/*
 * Function object that applies an already resolved color Int to a TextView's text.
 */
package com.next.space.cflow.editor.ui.adapter

import android.widget.TextView

internal object SideDrawerListAdapterSelectedTextColorSetter :
    (TextView, Int) ->
    Unit {
    override fun invoke(textView: TextView, color: Int) {
        textView.setTextColor(color)
    }
}
