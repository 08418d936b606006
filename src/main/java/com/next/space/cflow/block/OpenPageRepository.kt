package com.next.space.cflow.block

import com.next.space.block.model.BlockDTO
import com.next.space.cflow.MyObjectBox
import com.next.space.cflow.arch.utils.AnrDiagnostics
import com.next.space.cflow.block.entity.PageHistory
import com.next.space.cflow.block.entity.PageHistory_
import com.next.space.cflow.user.provider.UserProvider
import com.zenrorel.objectbox.RxQuery
import com.zenrorel.objectbox.buildSingle
import io.objectbox.Box
import io.objectbox.kotlin.boxFor
import io.objectbox.query.QueryBuilder
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The pages the user opened lately, one record per page and store per user, for the recent pages
 * of the side bar.
 */
object OpenPageRepository {

    /**
     * Formatted with the login user id so each user gets a separate store.
     */
    private const val DB_TABLE = "%s_open_page_history_v1"

    fun getBox(): Observable<Box<PageHistory>> {
        return UserProvider.instance.loginUserId.take(1).map {
            MyObjectBox.builder().buildSingle(String.format(DB_TABLE, it), true)
                .also { store -> AnrDiagnostics.watchStore(store, "open-page-history") }
                .boxFor<PageHistory>()
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Records that [block] was opened now; opening a page again only moves it to the front.
     * Emits the record's id, nothing for a block without uuid.
     */
    fun putHistory(block: BlockDTO?): Observable<Long> {
        val uuid = block?.uuid
        if (uuid.isNullOrEmpty()) {
            return Observable.empty()
        }
        return getBox().map {
            it.put(PageHistory().apply {
                this.uuid = uuid
                this.spaceId = block.spaceId
                this.timestamp = System.currentTimeMillis()
            })
        }
    }

    /**
     * Ids of the pages opened in the space, newest first, emitted again on every change.
     */
    fun observerHistory(spaceId: String): Observable<List<String>> {
        return getBox().flatMap { box ->
            RxQuery.observable(
                box.query()
                    .equal(PageHistory_.spaceId, spaceId, QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .order(PageHistory_.timestamp, QueryBuilder.DESCENDING)
                    .build()
            ).map { list -> list.mapNotNull { it.uuid } }
        }
    }
}
