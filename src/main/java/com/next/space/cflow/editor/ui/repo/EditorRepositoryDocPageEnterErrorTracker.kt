package com.next.space.cflow.editor.ui.repo

import com.next.space.cflow.tracker.PageTracker
import io.reactivex.rxjava3.functions.Consumer

internal class EditorRepositoryDocPageEnterErrorTracker(private val doc: String) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        // Records a failed page entry with the error text, keyed by the requested document id.
        PageTracker.pageEnter(doc, false, throwable.toString())
    }
}
