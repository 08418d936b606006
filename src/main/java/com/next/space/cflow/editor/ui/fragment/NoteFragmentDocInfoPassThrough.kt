package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Function

class NoteFragmentDocInfoPassThrough(
    val docInfoPair: Pair<BlockDTO, List<BlockDTO>>
) : Function<BlockDTO, Pair<BlockDTO, List<BlockDTO>>> {
    /**
     * Ignores the emitted block and always returns the pair captured at construction.
     */
    override fun apply(it: BlockDTO): Pair<BlockDTO, List<BlockDTO>> {
        return docInfoPair
    }
}
