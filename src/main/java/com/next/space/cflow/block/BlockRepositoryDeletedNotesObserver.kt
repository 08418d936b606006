package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import com.next.space.block.model.BlockStatus
import com.zenrorel.objectbox.RxQuery
import io.objectbox.Box
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object BlockRepositoryDeletedNotesObserver : Function<Box<BlockDTO>, ObservableSource<out List<BlockDTO>>> {
    override fun apply(box: Box<BlockDTO>): ObservableSource<out List<BlockDTO>> {
        // Emits on every change to thoroughly deleted blocks across all spaces in the box.
        return RxQuery.observableChange(
            box.query()
                .equal(BlockDTO_.status, BlockStatus.DELETED_THOROUGH.value)
                .build()
        )
    }
}
