package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Looks up backlinks of the captured block, not of the incoming page; the page is only handed on
 * to the mapping step.
 */
internal class TreeViewFragmentBacklinkCountLoader(private val blockDTO: BlockDTO) : Function<BlockDTO, ObservableSource<out Long>> {
    override fun apply(sourcePage: BlockDTO): ObservableSource<out Long> {
        return BlockRepository.getBacklinksWithCount(blockDTO.uuid.orEmpty())
            .map(TreeViewFragmentBacklinkCountMapper(sourcePage))
    }
}
