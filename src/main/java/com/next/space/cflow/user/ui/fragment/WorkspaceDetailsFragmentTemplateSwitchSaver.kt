package com.next.space.cflow.user.ui.fragment

import com.next.space.cflow.user.repo.WorkspaceRepository

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Logs the toggle in the background, then stores the inverted quick-template flag.
 */
internal object WorkspaceDetailsFragmentTemplateSwitchSaver : Consumer<Boolean> {
    override fun accept(it: Boolean) {
        // Log failures are swallowed by onErrorComplete and the work runs on the io scheduler, so
        // logging never blocks or breaks the flag update.
        Observable.fromCallable(
            WorkspaceDetailsFragmentTemplateSwitchLogSender(it)
        ).subscribeOn(Schedulers.io())
            .onErrorComplete()
            .subscribe()

        // Stores the inverse of the emitted value.
        WorkspaceRepository.setIsQuickTemplate(!it).subscribe()
    }
}
