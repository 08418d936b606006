package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

object BlockRepositoryParentBlockLoader : Function<BlockDTO, ObservableSource<out BlockDTO>> {
    override fun apply(it: BlockDTO): ObservableSource<out BlockDTO> {
        // A block without a parent looks up the empty uuid instead of throwing.
        return BlockRepository.getNoteInDb(it.parentId ?: "")
    }
}
