package com.next.space.cflow.user.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockDTO_
import com.next.space.block.model.BlockType
import com.zenrorel.objectbox.RxQuery
import io.objectbox.Box
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object WorkspaceRepositorySelectedWorkspacesObserver :
    Function<Box<BlockDTO>, ObservableSource<List<BlockDTO>>> {
    /**
     * Emits the workspace blocks flagged as locally selected, and re-emits whenever that result
     * changes.
     */
    override fun apply(box: Box<BlockDTO>): ObservableSource<List<BlockDTO>> =
        RxQuery.observableChange(
            box.query()
                .equal(BlockDTO_.type, BlockType.WorkSpace.value).and()
                .equal(BlockDTO_._localSelected, true)
                .build()
        )
}
