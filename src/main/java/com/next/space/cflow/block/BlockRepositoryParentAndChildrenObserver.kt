package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import com.zenrorel.objectbox.RxQuery
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

class BlockRepositoryParentAndChildrenObserver(private val parentId: String) :
    Function<Box<BlockDTO>, ObservableSource<out List<BlockDTO>>> {

    override fun apply(it: Box<BlockDTO>): ObservableSource<out List<BlockDTO>> {
        // This yields the parent block together with its direct children. A row matches if its
        // parentId or its own uuid equals parentId, both compared case-sensitively, so callers
        // must pick the parent out of the list.
        return RxQuery.observable(
            it.query(
                BlockDTO_.parentId.equal(
                    parentId,
                    QueryBuilder.StringOrder.CASE_SENSITIVE
                ).or(
                    BlockDTO_.uuid.equal(
                        parentId,
                        QueryBuilder.StringOrder.CASE_SENSITIVE
                    )
                )
            ).build()
        )
    }
}
