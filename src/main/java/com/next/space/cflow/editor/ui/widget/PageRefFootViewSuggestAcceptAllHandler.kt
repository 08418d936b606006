/*
 * Handles success of an accept-all on one suggestion category: drops every suggestion of that
 * category from the foot view, then logs an analytics event chosen by the category.
 */
package com.next.space.cflow.editor.ui.widget

import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.editor.bean.RefSuggestVo
import com.next.space.cflow.user.provider.tracker.AppLogBuilder

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

internal class PageRefFootViewSuggestAcceptAllHandler(private val view: PageRefFootView, private val item: RefSuggestVo) :
    Consumer<TransactionResult<Unit>> {
    override fun accept(result: TransactionResult<Unit>) {

        view.deleteSuggestByCategoryType(item.categoryType)

        // Mention-me suggestions get one event title and every other category another; the send
        // runs on the io scheduler, and onErrorComplete turns a failed send into plain completion
        // instead of an error.
        if (item.categoryType == "CATEGORY_MENTION_ME") {
            Observable.fromCallable<Unit> {
                AppLogBuilder()
                    .apply { setTitle("sug_reference_current_page_link_all") }
                    .send()
            }.subscribeOn(Schedulers.io()).onErrorComplete().subscribe()
        } else {
            Observable.fromCallable<Unit> {
                AppLogBuilder()
                    .apply { setTitle("sug_current_reference_others_link_all") }
                    .send()
            }.subscribeOn(Schedulers.io()).onErrorComplete().subscribe()
        }
    }
}
