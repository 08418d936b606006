package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Function

/**
 * Throws away the incoming block and returns the captured doc info pair unchanged.
 */
internal class TreeViewFragmentDocInfoPassThrough(
    private val docInfoPair: Pair<BlockDTO, List<BlockDTO>>
) : Function<BlockDTO, Pair<BlockDTO, List<BlockDTO>>> {
    override fun apply(it: BlockDTO): Pair<BlockDTO, List<BlockDTO>> {
        return docInfoPair
    }
}
