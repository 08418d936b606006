/*
 * Records insert-menu names in a dedicated ObjectBox store and lists the most recent ones. Each
 * call opens the store through getBox, which runs on the IO scheduler. It then maps the box to a
 * single write or a query, so every result is emitted once per subscription.
 */
package com.next.space.cflow.editor.db

import com.next.space.cflow.MyObjectBox
import com.next.space.cflow.arch.utils.AnrDiagnostics
import com.zenrorel.objectbox.buildSingle
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

object InsertMenuRepository {

    private const val dbName = "InsertMenu"

    fun getBox(): Observable<Box<InsertMenu>> {
        return Observable.fromCallable {
            MyObjectBox.builder()
                .noReaderThreadLocals()
                .queryAttempts(4)
                .maxReaders(256)
                .buildSingle(dbName).apply {
                AnrDiagnostics.watchStore(this, "insert-menu")
            }
                .boxFor(InsertMenu::class.java)
        }.subscribeOn(Schedulers.io())
    }

    fun putMenu(name: String): Observable<Long> {
        return getBox().map {
            // The id comes from the name, so putting an existing name replaces its row and
            // refreshes its timestamp, leaving one entry per name.
            it.put(InsertMenu().apply {
                this.name = name
                this.timestamp = System.currentTimeMillis()
            })

        }
    }

    fun findRecently(): Observable<List<InsertMenu>> {
        return getBox().map {
            it.query()
                .order(InsertMenu_.timestamp, QueryBuilder.DESCENDING)
                .build()
                .find(0, 10)
        }
    }

}
