package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.space.WorkspaceCapacity
import com.next.space.cflow.cloud.repo.CloudRepository

import io.objectbox.Box
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Fetches the workspace capacity and passes it on with the box and workspace, so the copy step can
 * check free space.
 */
internal object OpUtilsCopyBlocksCapacityLoader : Function<Pair<Box<BlockDTO>, BlockDTO>, ObservableSource<out Triple<Box<BlockDTO>, BlockDTO, WorkspaceCapacity>>> {
    override fun apply(
        pair: Pair<Box<BlockDTO>, BlockDTO>
    ): ObservableSource<out Triple<Box<BlockDTO>, BlockDTO, WorkspaceCapacity>> {
        val box = pair.first
        val workspace = pair.second
        return CloudRepository.capacity(workspace)
            .map { Triple(box, workspace, it) }
    }
}
