/*
 * Reports a failed page entry for the given doc, with the throwable's string form.
 */
package com.next.space.cflow.cloud.repo

import com.next.space.cflow.tracker.PageTracker

import io.reactivex.rxjava3.functions.Consumer

internal class CloudRepositoryGetFolderInfoPageEnterFailureTracker(
    private val doc: String,
) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        // The reason passed is toString(), so it includes the class name and the message.
        PageTracker.pageEnter(doc, false, it.toString())
    }
}
