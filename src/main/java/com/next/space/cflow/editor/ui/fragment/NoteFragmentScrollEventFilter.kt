package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.model.ScrollRVEvent
import io.reactivex.rxjava3.functions.Predicate

internal object NoteFragmentScrollEventFilter : Predicate<ScrollRVEvent> {

    /**
     * Events whose scroll flag is false are filtered out.
     */
    override fun test(it: ScrollRVEvent): Boolean {
        return it.scroll
    }
}
