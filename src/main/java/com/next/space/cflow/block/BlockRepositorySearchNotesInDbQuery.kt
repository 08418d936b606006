package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class BlockRepositorySearchNotesInDbQuery constructor(
    private val keyWord: String,
    private val types: Array<out BlockType>
) :
    Function<BlockDTO, ObservableSource<out List<BlockDTO>>> {
    /**
     * The query runs against the box only once getBox emits, for the workspace block passed in.
     */
    override fun apply(workspace: BlockDTO): ObservableSource<out List<BlockDTO>> {
        return BlockRepository.getBox().map(
            SearchNotesInDbQueryMapper(
                keyWord,
                workspace,
                types
            )
        )

    }
}
