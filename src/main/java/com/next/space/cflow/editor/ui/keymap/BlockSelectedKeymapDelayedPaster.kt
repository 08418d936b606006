/*
 * An RxJava consumer that ignores the emitted Long and pastes the local clipboard text into the
 * focused block view holder of the keymap's list, tagged as coming from a key event.
 */
package com.next.space.cflow.editor.ui.keymap

import com.next.space.cflow.arch.utils.ClipboardLocalManager
import com.next.space.cflow.editor.ui.widget.OnPasteListener

import io.reactivex.rxjava3.functions.Consumer

internal class BlockSelectedKeymapDelayedPaster(
    private val keymap: BlockSelectedKeymap,
) : Consumer<Long> {
    override fun accept(it: Long) {
        runOnFocusedBlockViewHolder(keymap.recyclerView) { holder ->
            holder.paste(ClipboardLocalManager.getClipText(), OnPasteListener.PastedFrom.KeyEvent)
            true
        }()
    }
}
