package com.next.space.cflow.table.repo

import com.next.space.cflow.editor.common.BlockHandleDeletedThoroughStateFunction
import com.next.space.cflow.table.model.TableVO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Error fallback: the error is passed to the deleted-state handler first, and the table is
 * reloaded from the database only if that handler emits.
 */
class TableRepositoryGetTableErrorFallback(private val uuid: String) : Function<Throwable, ObservableSource<out TableVO>> {
    override fun apply(error: Throwable): ObservableSource<out TableVO> {
        return Observable.just(error)
            .flatMap(BlockHandleDeletedThoroughStateFunction(uuid))
            .flatMap { TableRepository.getTableInDb(uuid) }
    }
}
