package com.next.space.cflow.editor.ui.repo

import com.next.space.block.model.BlockDTO_
import com.next.space.block.model.BlockType
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.table.CollectionViewDTO_
import com.next.space.cflow.block.BlockRepository
import com.zenrorel.objectbox.notIn

import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Prunes local data to the given space ids and always emits true, so a downstream chain continues
 * even when the prune fails.
 */
internal object EditorRepositoryStaleSpaceDataPruner : Function<Array<String>, ObservableSource<out Boolean>> {
    override fun apply(spaceIds: Array<String>): ObservableSource<out Boolean> {
        return BlockRepository.getBox()
            .observeOn(EditorRepository.schedulers)
            .map {
                // Remove views and blocks that belong to spaces no longer listed; failures are ignored
                try {
                    it.store.boxFor(CollectionViewDTO::class.java).query()
                        .notIn(CollectionViewDTO_.spaceId, spaceIds, QueryBuilder.StringOrder.CASE_SENSITIVE).build().remove()
                    // WorkSpace blocks are kept whatever their spaceId; every other block outside
                    // spaceIds is removed. Matching is case-sensitive.
                    it.query()
                        .notEqual(BlockDTO_.type, BlockType.WorkSpace.value)
                        .notIn(BlockDTO_.spaceId, spaceIds, QueryBuilder.StringOrder.CASE_SENSITIVE).build().remove()
                } catch (e: Throwable) {
                }

                true
            }
    }
}
