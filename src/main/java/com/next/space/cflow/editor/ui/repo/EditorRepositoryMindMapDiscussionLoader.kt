package com.next.space.cflow.editor.ui.repo

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.common.getBlockDiscussion

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Calls getBlockDiscussion for its effect on the block, then emits the same block.
 */
internal object EditorRepositoryMindMapDiscussionLoader : Function<BlockDTO, ObservableSource<out BlockDTO>> {
    override fun apply(block: BlockDTO): ObservableSource<out BlockDTO> {
        return BlockRepository.getBox().flatMap { box ->
            getBlockDiscussion(block, box)
            Observable.just(block)
        }
    }
}
