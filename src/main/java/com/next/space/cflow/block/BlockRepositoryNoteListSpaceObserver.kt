package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers

class BlockRepositoryNoteListSpaceObserver(
    private val types: Array<BlockType>,
    private val status: Array<BlockStatus>
) : Function<String, ObservableSource<out List<BlockDTO>>> {
    override fun apply(spaceId: String): ObservableSource<out List<BlockDTO>> {
        // The box lookup and the list query built for this space both subscribe on the io
        // scheduler, so the caller's thread never runs them.
        return BlockRepository.getBox()
            .flatMap(BlockRepositoryNoteListQueryObserver(spaceId, types, status))
            .subscribeOn(Schedulers.io())
    }
}
