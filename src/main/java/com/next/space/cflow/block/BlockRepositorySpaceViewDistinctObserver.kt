package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.SpaceViewDTO
import com.next.space.block.model.SpaceViewDTO_
import com.zenrorel.objectbox.observableChange
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class BlockRepositorySpaceViewDistinctObserver(private val spaceId: String) :
    Function<Box<BlockDTO>, ObservableSource<out List<SpaceViewDTO>>> {
    override fun apply(it: Box<BlockDTO>): ObservableSource<out List<SpaceViewDTO>> {
        // spaceId is matched case-sensitively. Consecutive equal lists are suppressed, and a query
        // error ends the stream with one empty list instead of reaching the subscriber.
        return it.store.boxFor(SpaceViewDTO::class.java)
            .query()
            .equal(
                SpaceViewDTO_.spaceId,
                spaceId,
                QueryBuilder.StringOrder.CASE_SENSITIVE
            )
            .build()
            .observableChange()
            .distinctUntilChanged()
            .onErrorReturnItem(arrayListOf())
    }
}
