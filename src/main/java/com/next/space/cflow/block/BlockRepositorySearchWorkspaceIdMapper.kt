package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Function

/**
 * Maps a block to its uuid, giving an empty string when it is null.
 */
internal object BlockRepositorySearchWorkspaceIdMapper : Function<BlockDTO, String> {
    override fun apply(it: BlockDTO): String {
        return it.uuid.orEmpty()
    }
}
