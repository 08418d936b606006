package com.next.space.cflow.user.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import com.next.space.block.model.BlockType

import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

/**
 * Returns the workspace block marked locally as selected.
 */
internal object WorkspaceRepositorySelectedWorkspaceQuery : Function<Box<BlockDTO>, BlockDTO> {
    override fun apply(it: Box<BlockDTO>): BlockDTO {
        // first() throws when no row matches; the error handler that follows turns this into an
        // empty stream.
        return it.query()
            .equal(BlockDTO_.type, BlockType.WorkSpace.value)
            .equal(BlockDTO_._localSelected, true)
            .build().find().first()
    }
}
