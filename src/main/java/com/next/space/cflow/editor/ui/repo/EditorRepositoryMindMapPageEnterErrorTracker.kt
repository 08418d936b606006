package com.next.space.cflow.editor.ui.repo

import com.next.space.cflow.tracker.PageTracker
import io.reactivex.rxjava3.functions.Consumer

internal class EditorRepositoryMindMapPageEnterErrorTracker(private val doc: String) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        // Logs a failed page entry with the error text under the requested document id.
        PageTracker.pageEnter(doc, false, throwable.toString())
    }
}
