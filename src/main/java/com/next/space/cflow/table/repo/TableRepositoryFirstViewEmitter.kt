package com.next.space.cflow.table.repo

import com.next.space.block.model.table.CollectionViewDTO
import com.next.space.cflow.editor.utils.toObservable

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object TableRepositoryFirstViewEmitter :
    Function<List<CollectionViewDTO>, ObservableSource<out CollectionViewDTO>> {
    /**
     * Emits only the first view of the query result. An empty result emits nothing, so a missing
     * view gives no null.
     */
    override fun apply(it: List<CollectionViewDTO>): ObservableSource<out CollectionViewDTO> = if (it.isEmpty()) {
        Observable.empty()
    } else {
        it.first().toObservable()
    }
}
