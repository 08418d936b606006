package com.next.space.cflow.editor.ui.view.viewHolder

import android.widget.TextView

/**
 * Applies the theme colour to the cell text.
 */
internal object EditorItemViewHolderSimpleTableRowBaseCellTextColorSetter : (TextView, Int) -> Unit {
    override fun invoke(textView: TextView, themeColor: Int) {
        textView.setTextColor(themeColor)
    }
}
