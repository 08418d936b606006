package com.next.space.cflow.editor.ui.view.viewHolder

import android.widget.TextView

/**
 * Applies the theme colour as the cell background.
 */
internal object EditorItemViewHolderSimpleTableRowBaseHeaderBackgroundSetter : (TextView, Int) -> Unit {
    override fun invoke(textView: TextView, themeColor: Int) {
        textView.setBackgroundColor(themeColor)
    }
}
