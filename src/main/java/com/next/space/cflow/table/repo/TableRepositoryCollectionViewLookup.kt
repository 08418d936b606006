package com.next.space.cflow.table.repo

import com.next.space.block.model.BlockDTO
import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.block.model.table.CollectionViewDTO_
import com.next.space.cflow.editor.utils.toObservable
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Looks up a collection view by exact, case-sensitive uuid. If none matches, it completes without
 * emitting.
 */
internal class TableRepositoryCollectionViewLookup(
    private val uuid: String,
) : Function<Box<BlockDTO>, ObservableSource<CollectionViewDTO>> {
    override fun apply(box: Box<BlockDTO>): ObservableSource<CollectionViewDTO> {
        val entry = box.store
            .boxFor(CollectionViewDTO::class.java)
            .query()
            .equal(CollectionViewDTO_.uuid, uuid, QueryBuilder.StringOrder.CASE_SENSITIVE)
            .build()
            .find()
            .firstOrNull()
        if (entry == null) {
            return Observable.empty()
        }
        // A null from toObservable is treated like a missing entry.
        return entry.toObservable() ?: Observable.empty()
    }
}
