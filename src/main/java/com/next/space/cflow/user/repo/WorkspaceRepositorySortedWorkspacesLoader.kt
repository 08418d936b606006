package com.next.space.cflow.user.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import com.next.space.block.model.BlockType
import com.next.space.block.model.SpaceViewDTO
import io.objectbox.Box
import io.objectbox.kotlin.query
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Returns workspaces ordered by space views, syncing from the server first when none are stored
 * locally.
 */
internal object WorkspaceRepositorySortedWorkspacesLoader :
    Function<Pair<Box<BlockDTO>, MutableList<BlockDTO>>, ObservableSource<out List<BlockDTO>>> {
    override fun apply(pair: Pair<Box<BlockDTO>, MutableList<BlockDTO>>): ObservableSource<out List<BlockDTO>> {
        val (box, list) = pair
        // An empty local list triggers a full sync, then the box is queried again.
        return if (list.isEmpty()) {
            WorkspaceRepository.syncAllToLocal()
                .map {
                    val workspaces = box.query {
                        equal(BlockDTO_.type, BlockType.WorkSpace.value)
                    }.find()
                    // Sorting uses every stored SpaceViewDTO; the same rule applies on both
                    // branches.
                    WorkspaceRepository.sortByWorkspaceViews(
                        workspaces, box.store.boxFor(SpaceViewDTO::class.java).all
                    )
                }
        } else {
            Observable.just(
                WorkspaceRepository.sortByWorkspaceViews(
                    list,
                    box.store.boxFor(SpaceViewDTO::class.java).all
                )
            )
        }
    }
}
