package com.next.space.cflow.editor.ui.keymap

import android.view.View

internal class BlockEditKeymapKeymapClosure2x5(
    private val receiver: Any
) : (View) -> Boolean {

    /**
     * Forwards to addLineBreak; a non-BlockEditKeymap receiver throws ClassCastException.
     */
    override fun invoke(p1: View): Boolean {
        return (receiver as BlockEditKeymap).addLineBreak(p1)
    }
}
