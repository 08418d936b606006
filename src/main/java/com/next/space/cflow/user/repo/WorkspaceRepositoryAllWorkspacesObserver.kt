package com.next.space.cflow.user.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import com.next.space.block.model.BlockType
import com.next.space.block.model.SpaceViewDTO
import com.zenrorel.objectbox.RxQuery
import io.objectbox.Box
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object WorkspaceRepositoryAllWorkspacesObserver :
    Function<Box<BlockDTO>, ObservableSource<List<BlockDTO>>> {
    /**
     * Re-emits on every change to workspace blocks, ordered by the locally stored space views.
     */
    override fun apply(box: Box<BlockDTO>): ObservableSource<List<BlockDTO>> =
        RxQuery.observableChange(
            box.query().equal(BlockDTO_.type, BlockType.WorkSpace.value).build()
        ).map { spaces ->
            WorkspaceRepository.sortByWorkspaceViews(
                spaces,
                box.store.boxFor(SpaceViewDTO::class.java).all
            )
        }
}
