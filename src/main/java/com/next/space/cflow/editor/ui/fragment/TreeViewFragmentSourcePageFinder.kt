package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.editor.common.BlockFindNavsDbFunction
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

internal class TreeViewFragmentSourcePageFinder(private val blockDTO: BlockDTO) :
    Function<Box<BlockDTO>, BlockDTO> {
    override fun apply(it: Box<BlockDTO>): BlockDTO {
        // A null uuid is searched as an empty id. last() throws if the navigation list is empty,
        // so the result must have at least one entry.
        return BlockFindNavsDbFunction(blockDTO.uuid ?: "").apply(it).last()
    }
}
