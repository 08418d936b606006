package com.next.space.cflow.editor.ui.fragment

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.editor.utils.toObservable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function
import kotlin.Pair

/**
 * 加载当前子节点的父PageBlock
 */
class NoteFragmentParentPageLoader(
    private val fragment: NoteFragment
) : Function<BlockDTO, ObservableSource<Pair<BlockDTO, BlockDTO>>> {

    override fun apply(block: BlockDTO): ObservableSource<Pair<BlockDTO, BlockDTO>> {
        // Without a parent there is nothing to load, so the chain completes empty.
        if (block.parentId.isNullOrEmpty()) {
            return Observable.empty()
        }

        // A missing space id is stored as an empty string instead of null.
        fragment.mPageSpaceId = block.spaceId ?: ""
        // Emits (parent, current) only when the parent lookup emits, since zip waits for both
        // sources.
        return BlockRepository
            .getNoteInDb(block.parentId ?: "")
            .zipWith(
                block.toObservable(),
                BiFunction { parentBlock: BlockDTO, currentBlock: BlockDTO -> Pair(parentBlock, currentBlock) }
            )
    }
}
