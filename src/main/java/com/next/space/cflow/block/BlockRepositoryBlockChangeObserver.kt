package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import com.next.space.cflow.editor.common.BlockFindInlineRefPageFunction
import com.zenrorel.objectbox.RxQuery
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal class BlockRepositoryBlockChangeObserver(
    private val uuid: String,
) : Function<Box<BlockDTO>, ObservableSource<out BlockDTO>> {
    override fun apply(box: Box<BlockDTO>): ObservableSource<out BlockDTO> {
        // The uuid match is case sensitive, and empty results are filtered out, so nothing is
        // emitted until the block exists locally.
        return RxQuery.observable(
            box.query()
                .equal(BlockDTO_.uuid, uuid, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
        )
            .filter { it.isNotEmpty() }
            .map { it[0] }
            .map(BlockFindInlineRefPageFunction(box, false))
    }
}
