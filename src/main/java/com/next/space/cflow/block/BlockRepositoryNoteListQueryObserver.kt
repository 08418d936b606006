package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import com.next.space.block.model.BlockStatus
import com.next.space.block.model.BlockType
import com.zenrorel.objectbox.RxQuery
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class BlockRepositoryNoteListQueryObserver(
    val spaceId: String,
    val types: Array<BlockType>,
    val statuses: Array<BlockStatus>,
) : Function<Box<BlockDTO>, ObservableSource<out List<BlockDTO>>> {
    override fun apply(box: Box<BlockDTO>): ObservableSource<out List<BlockDTO>> {
        // A block is included when it belongs to this space and both its type and its status
        // appear in the given arrays. An empty array matches nothing.
        return RxQuery.observableChange(
            box.query()
                .equal(BlockDTO_.spaceId, spaceId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .`in`(BlockDTO_.type, types.map { it.value }.toLongArray())
                .and()
                .`in`(BlockDTO_.status, statuses.map { it.value }.toLongArray())
                .build()
        )
    }
}
