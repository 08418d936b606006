package com.next.space.cflow.user.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SpaceViewDTO
import com.next.space.block.model.SpaceViewDTO_

import io.objectbox.Box
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Finds the first SpaceView stored for the space, completing empty if there is none.
 */
internal class WorkspaceRepositorySpaceViewFinder(private val spaceId: String?) :
    Function<Box<BlockDTO>, ObservableSource<out SpaceViewDTO>> {
    override fun apply(box: Box<BlockDTO>): ObservableSource<out SpaceViewDTO> {
        val boxOfSpaceView = box.store.boxFor(SpaceViewDTO::class.java)
        // A null spaceId is matched as an empty string rather than skipping the query.
        val query = boxOfSpaceView.query(SpaceViewDTO_.spaceId.equal(spaceId ?: ""))
            .build().find()
        return query.firstOrNull()?.let {
            Observable.just(it)
        } ?: Observable.empty()
    }
}
