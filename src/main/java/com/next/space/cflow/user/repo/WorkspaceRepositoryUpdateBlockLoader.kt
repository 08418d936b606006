package com.next.space.cflow.user.repo

import com.next.space.block.model.BlockDTO
import com.zenrorel.objectbox.getSafe
import com.zenrorel.objectbox.toObjectBoxId

import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function

/**
 * Reads the block with this id from the box; throws if no such block exists.
 */
internal class WorkspaceRepositoryUpdateBlockLoader(private val id: String) : Function<Box<BlockDTO>, BlockDTO> {
    override fun apply(it: Box<BlockDTO>): BlockDTO {
        return it.getSafe(id.toObjectBoxId())!!
    }
}
