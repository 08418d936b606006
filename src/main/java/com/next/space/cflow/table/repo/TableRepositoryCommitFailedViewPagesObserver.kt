package com.next.space.cflow.table.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockType
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.table.CollectionViewDTO_
import com.next.space.cflow.block.BlockRepository
import com.zenrorel.objectbox.RxQuery
import com.zenrorel.objectbox.getSafe
import com.zenrorel.objectbox.toObjectBoxId
import com.zenrorel.speed.collections.toMutableMapOrCast
import io.objectbox.Box
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Emits the uuids of blocks whose collection views failed to commit, plus the nav page for each
 * collection-view block, and updates as those views change.
 */
internal object TableRepositoryCommitFailedViewPagesObserver : Function<Box<BlockDTO>, ObservableSource<Set<String>>> {
    override fun apply(box: Box<BlockDTO>): ObservableSource<Set<String>> {
        val query = box.store.boxFor(CollectionViewDTO::class.java)
            .query()
            .equal(CollectionViewDTO_._localCommitFailed, true)
            .build()
        // concat emits the current query result first, then re-emits on every change to the query.
        return Observable
            .concat(
                Observable.just(query.find()),
                RxQuery.observableChange(query)
            )
            .map<Set<String>> { views ->
                val parentIds = views.mapTo(mutableSetOf()) { it.parentId.toObjectBoxId() }
                // Parent blocks are loaded in one batch and keyed by uuid. Views whose parent is
                // not stored locally are skipped.
                val blocks = box.getSafe(
                    parentIds
                ).associateBy { b -> b.uuid ?: "" }.toMutableMapOrCast()
                val results = mutableSetOf<String>()
                views.forEach { view ->
                    val blockView = blocks[view.parentId] ?: return@forEach
                    results.add(blockView.uuid ?: "")
                    // For embedded or referenced collections, the page containing them is marked
                    // as well.
                    when (blockView.type) {
                        BlockType.COLLECTION_VIEW, BlockType.REFERENCE_COLLECTION -> {
                            BlockRepository.getNavPage(box, blockView, blocks)?.uuid?.let(results::add)
                        }

                        else -> {}
                    }
                }
                results
            }
            .distinctUntilChanged()
    }
}
