package com.next.space.cflow.user.ui.fragment

import com.next.space.cflow.user.provider.tracker.AppLogBuilder
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

internal class WorkspaceDetailsFragmentPublicHomePageLogSender (private val isChecked: Boolean):Consumer<Boolean>{
    override fun accept(it: Boolean) {
        // The log is sent on the io scheduler, and onErrorComplete keeps logging failures from
        // reaching the caller.
        Observable
            .fromCallable<Unit> {
                AppLogBuilder().apply {
                    title = "showPublicHomePage"
                    // The value logged is the toggle state captured at creation, not the emitted
                    // result.
                    properties = listOf("is_open" to isChecked)
                }.send()
            }
            .subscribeOn(Schedulers.io()).onErrorComplete().subscribe()
    }
}
