/*
 * Passes the view to addLineBreak; the receiver must be a BlockEditKeymap.
 */
package com.next.space.cflow.editor.ui.keymap

import android.view.View

internal class BlockEditKeymapShiftEnterAction(
    private val receiver: Any
) : (View) -> Boolean {

    override fun invoke(view: View): Boolean {
        return (receiver as BlockEditKeymap).addLineBreak(view)
    }
}
