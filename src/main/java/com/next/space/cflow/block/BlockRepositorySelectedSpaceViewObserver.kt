package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SpaceViewDTO
import com.next.space.block.model.SpaceViewDTO_
import com.zenrorel.objectbox.RxQuery
import io.objectbox.Box
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

object BlockRepositorySelectedSpaceViewObserver :
    Function<Pair<Box<BlockDTO>, BlockDTO>, ObservableSource<out Pair<SpaceViewDTO, BlockDTO>>> {
    override fun apply(pair: Pair<Box<BlockDTO>, BlockDTO>): ObservableSource<out Pair<SpaceViewDTO, BlockDTO>> {
        val (box, space) = pair
        // A null space uuid is queried as an empty id. Empty results are dropped, so nothing is
        // emitted until a view exists, and only the first match is used.
        return RxQuery.observable(
            box.store.boxFor(SpaceViewDTO::class.java)
                .query(SpaceViewDTO_.spaceId.equal(space.uuid ?: ""))
                .build()
        )
            .filter { it.isNotEmpty() }
            .map { it.first() to space }
    }
}
