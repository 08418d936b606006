/*
 * Passes the view holder to the receiver's toRight and returns its Boolean result.
 */
package com.next.space.cflow.editor.ui.keymap

import com.next.space.cflow.editor.ui.view.viewHolder.BaseEditorBlockViewHolder

internal class BlockEditKeymapRightKeyAction(
    private val receiver: Any
) : (BaseEditorBlockViewHolder) -> Boolean {

    override fun invoke(holder: BaseEditorBlockViewHolder): Boolean {
        // A receiver that is not a BlockEditKeymap makes this cast throw.
        return (receiver as BlockEditKeymap).toRight(holder)
    }
}
