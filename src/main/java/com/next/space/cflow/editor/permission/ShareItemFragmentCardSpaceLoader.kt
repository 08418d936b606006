package com.next.space.cflow.editor.permission

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Adds the page's space (whose domain goes into the share link) to the page and its blocks.
 */
internal object ShareItemFragmentCardSpaceLoader :
    Function<Pair<BlockDTO, List<BlockDTO>>, ObservableSource<out Triple<BlockDTO, List<BlockDTO>, BlockDTO>>> {
    override fun apply(it: Pair<BlockDTO, List<BlockDTO>>): ObservableSource<out Triple<BlockDTO, List<BlockDTO>, BlockDTO>> {
        val (block, blocks) = it
        return BlockRepository.getNoteInDb(block.spaceId ?: "").map { space ->
            Triple(block, blocks, space)
        }
    }
}
