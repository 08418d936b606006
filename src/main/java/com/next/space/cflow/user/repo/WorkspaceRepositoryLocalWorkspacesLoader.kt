package com.next.space.cflow.user.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import com.next.space.block.model.BlockType
import io.objectbox.Box
import io.objectbox.kotlin.query
import io.reactivex.rxjava3.functions.Function

/**
 * Loads locally stored workspace blocks and keeps the box with them for later queries.
 */
internal object WorkspaceRepositoryLocalWorkspacesLoader :
    Function<Box<BlockDTO>, Pair<Box<BlockDTO>, MutableList<BlockDTO>>> {
    override fun apply(box: Box<BlockDTO>): Pair<Box<BlockDTO>, MutableList<BlockDTO>> {
        return box to box.query {
            equal(BlockDTO_.type, BlockType.WorkSpace.value)
        }.find()
    }
}
