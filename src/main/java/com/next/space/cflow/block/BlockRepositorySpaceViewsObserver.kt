package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SpaceViewDTO
import com.next.space.block.model.SpaceViewDTO_
import com.zenrorel.objectbox.RxQuery
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class BlockRepositorySpaceViewsObserver(private val uuid: String) : Function<Box<BlockDTO>, ObservableSource<out List<SpaceViewDTO>>> {

    override fun apply(box: Box<BlockDTO>): ObservableSource<out List<SpaceViewDTO>> {
        // This is the same query as BlockRepositorySpaceViewDistinctObserver, but without distinctUntilChanged or the
        // error fallback. Repeated equal lists are emitted, and query errors reach the subscriber.
        return RxQuery.observableChange(
            box.store.boxFor(SpaceViewDTO::class.java).query()
                .equal(
                    SpaceViewDTO_.spaceId,
                    uuid,
                    QueryBuilder.StringOrder.CASE_SENSITIVE
                )
                .build()
        )
    }

}
