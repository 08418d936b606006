package com.next.space.cflow.arch.dialog

import android.widget.TextView

// Applies a skin text color to the menu title.
internal object BottomSheetMenuDialogTitleColorSetter : (TextView, Int) -> Unit {
    /**
     * The Int is a resolved color value, not a resource id.
     */
    override fun invoke(tv: TextView, it: Int) {
        tv.setTextColor(it)
    }
}
