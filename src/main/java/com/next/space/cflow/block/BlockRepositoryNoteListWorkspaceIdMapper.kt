package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Function

internal object BlockRepositoryNoteListWorkspaceIdMapper : Function<BlockDTO, String> {
    override fun apply(block: BlockDTO): String {
        // A block without a uuid maps to the empty string, so such blocks cannot be told apart by
        // key.
        return block.uuid ?: ""
    }
}
