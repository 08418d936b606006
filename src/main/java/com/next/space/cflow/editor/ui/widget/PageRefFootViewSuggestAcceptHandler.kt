/*
 * Handles success of accepting a single suggestion: rebuilds the suggestion list through
 * initSuggestList(false) rather than deleting one entry, then logs an analytics event picked by
 * category.
 */
package com.next.space.cflow.editor.ui.widget

import com.next.space.cflow.block.model.TransactionResult
import com.next.space.cflow.editor.bean.RefSuggestVo
import com.next.space.cflow.user.provider.tracker.AppLogBuilder

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

internal class PageRefFootViewSuggestAcceptHandler(
    private val view: PageRefFootView,
    private val item: RefSuggestVo
) :
    Consumer<TransactionResult<Unit>> {
    override fun accept(result: TransactionResult<Unit>) {
        view.initSuggestList(false)

        // "CATEGORY_MENTION_ME" maps to the current-page link title and any other category to the
        // reference-others title; each send is wrapped in fromCallable, moved to io, and its
        // errors turned into completion.
        if (item.categoryType == "CATEGORY_MENTION_ME") {
            Observable.fromCallable<Unit> {
                AppLogBuilder()
                    .apply { setTitle("sug_reference_current_page_link") }
                    .send()
            }.subscribeOn(Schedulers.io()).onErrorComplete().subscribe()
        } else {
            Observable.fromCallable<Unit> {
                AppLogBuilder()
                    .apply { setTitle("sug_current_reference_others_link") }
                    .send()
            }.subscribeOn(Schedulers.io()).onErrorComplete().subscribe()
        }
    }
}
