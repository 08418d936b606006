package com.next.space.cflow.cloud.repo

import com.next.space.block.model.BlockDTO
import io.reactivex.rxjava3.functions.Function

/**
 * Picks the workspace with the given id out of all workspaces; none matching fails the check.
 */
internal class CloudRepositoryCheckFileWorkspacePicker(
    private val spaceId: String,
) : Function<List<BlockDTO>, BlockDTO> {
    override fun apply(list: List<BlockDTO>): BlockDTO = list.first { it.uuid == spaceId }
}
