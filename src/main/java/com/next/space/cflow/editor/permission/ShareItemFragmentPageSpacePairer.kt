package com.next.space.cflow.editor.permission

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Pairs the page with its space, whose domain goes into the shared link.
 */
internal object ShareItemFragmentPageSpacePairer :
    Function<BlockDTO, ObservableSource<out Pair<BlockDTO, BlockDTO>>> {
    override fun apply(block: BlockDTO): ObservableSource<out Pair<BlockDTO, BlockDTO>> {
        return BlockRepository.getNoteInDb(block.spaceId ?: "").map { space ->
            block to space
        }
    }
}
