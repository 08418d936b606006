package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Function

object BlockRepositoryRestorePermissionPageMapper : Function<Pair<BlockDTO?, List<BlockDTO>>, BlockDTO> {

    override fun apply(it: Pair<BlockDTO?, List<BlockDTO>>): BlockDTO {
        // Only the page block is kept, and its child list is discarded.
        return it.first!!
    }
}
