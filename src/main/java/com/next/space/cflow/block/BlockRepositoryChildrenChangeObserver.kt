package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import com.zenrorel.objectbox.RxQuery
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class BlockRepositoryChildrenChangeObserver(private val parentId: String) :
    Function<Box<BlockDTO>, ObservableSource<out List<BlockDTO>>> {

    override fun apply(it: Box<BlockDTO>): ObservableSource<out List<BlockDTO>> {
        // This matches direct children by exact, case-sensitive parentId, and the parent block
        // itself is not in the result. It uses observableChange, where the load-and-change variant
        // uses observable.
        return RxQuery.observableChange(
            it.query()
                .equal(
                    BlockDTO_.parentId,
                    parentId,
                    QueryBuilder.StringOrder.CASE_SENSITIVE
                )
                .build()
        )
    }
}
