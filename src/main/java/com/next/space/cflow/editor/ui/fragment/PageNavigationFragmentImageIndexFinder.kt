package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Function

/**
 * Pairs the list with the position of the given block, matched by uuid, for the next step.
 */
internal class PageNavigationFragmentImageIndexFinder(private val block: BlockDTO) :
    Function<ArrayList<BlockDTO>, Pair<Int, ArrayList<BlockDTO>>> {
    override fun apply(it: ArrayList<BlockDTO>): Pair<Int, ArrayList<BlockDTO>> {
        val list = it
        val dto = block
        // -1 when the block is not in the list
        val index = list.withIndex().find {
            it.value.uuid == dto.uuid
        }
            ?.index ?: -1
        return index to it
    }
}
