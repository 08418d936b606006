package com.next.space.cflow.cloud.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.space.WorkspaceCapacity
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Loads the storage capacity of the workspace.
 */
internal object CloudRepositoryCheckFileCapacityLoader : Function<BlockDTO, ObservableSource<out WorkspaceCapacity>> {
    override fun apply(workspace: BlockDTO): ObservableSource<out WorkspaceCapacity> =
        CloudRepository.capacity(workspace)
}
