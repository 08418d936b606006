package com.next.space.cflow.table.repo

import com.next.space.cflow.table.model.TableVO

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

import kotlin.Unit

internal class TableRepositoryTableChangeReloader(private val uuid: String, private val getSubNodes: Boolean) :
    Function<Unit, ObservableSource<out TableVO>> {
    /**
     * Reloads the table on each change signal. A load error is swapped for never(), so this
     * emission is dropped without ending or erroring the outer stream.
     */
    override fun apply(it: Unit): ObservableSource<out TableVO> =
        TableRepository.getTableInDb(uuid, getSubNodes = getSubNodes)
            .onErrorResumeNext { Observable.never() }
}
