package com.next.space.cflow.editor.ui.keymap

import com.next.space.cflow.editor.ui.view.viewHolder.BaseEditorBlockViewHolder

/**
 * Binds a keymap entry to BlockEditKeymap.toRight; the receiver is cast on every call.
 */
internal class BlockEditKeymapKeymapClosure2x4(
    private val receiver: Any
) : (BaseEditorBlockViewHolder) -> Boolean {

    override fun invoke(p1: BaseEditorBlockViewHolder): Boolean {
        return (receiver as BlockEditKeymap).toRight(p1)
    }
}
