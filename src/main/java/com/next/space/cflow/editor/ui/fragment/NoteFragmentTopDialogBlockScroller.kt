package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Consumer

/**
 * Rx 消费者：收到块的 BlockDTO 后，滚动到其 UUID 对应的位置
 */
internal class NoteFragmentTopDialogBlockScroller(private val noteFragment: NoteFragment) :
    Consumer<BlockDTO> {
    override fun accept(t: BlockDTO) {
        // A null uuid is passed on as an empty string, so scrollToUuid is always called.
        noteFragment.scrollToUuid(t.uuid ?: "")
    }
}
