package com.next.space.cflow.editor.ui.view.viewHolder

import android.graphics.drawable.GradientDrawable

/**
 * Fills the divider drawable with the theme colour; applied whenever the theme colour is
 * delivered.
 */
internal object EditorItemViewHolderSimpleTableRowBaseDividerColorSetter : (GradientDrawable, Int) -> Unit {
    override fun invoke(drawable: GradientDrawable, themeColor: Int) {
        drawable.setColor(themeColor)
    }
}
