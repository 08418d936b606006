package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.user.provider.UserProvider

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Pairs the path blocks with the workspace block of the first path entry's space. An empty path
 * emits nothing.
 */
internal object BlockRepositorySelfMaxPermissionWorkspaceLoader :
    Function<List<BlockDTO>, ObservableSource<out Pair<List<BlockDTO>, BlockDTO>>> {
    override fun apply(paths: List<BlockDTO>): ObservableSource<out Pair<List<BlockDTO>, BlockDTO>> {
        return if (paths.isEmpty()) {
            Observable.empty()
        } else {
            // A missing workspace falls back to an empty BlockDTO, so the pair is still emitted.
            UserProvider.getInstance().getWorkspace(paths.first().spaceId ?: "")
                .defaultIfEmpty(BlockDTO())
                .map { paths to it }
        }
    }

}
