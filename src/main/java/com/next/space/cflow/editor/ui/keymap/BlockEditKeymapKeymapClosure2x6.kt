package com.next.space.cflow.editor.ui.keymap

import com.next.space.cflow.editor.ui.view.viewHolder.BaseEditorBlockViewHolder

/**
 * Routes the holder to selectCurrentBlock; the Boolean result comes straight from that call.
 */
internal class BlockEditKeymapKeymapClosure2x6(
    private val receiver: Any
) : (BaseEditorBlockViewHolder) -> Boolean {

    override fun invoke(p1: BaseEditorBlockViewHolder): Boolean {
        return (receiver as BlockEditKeymap).selectCurrentBlock(p1)
    }
}
