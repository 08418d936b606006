package com.next.space.cflow.editor.ui.fragment

import android.project.com.editor_provider.model.PageForceRefreshEvent
import io.reactivex.rxjava3.functions.Function

// Maps the refresh event to Unit.
internal object NoteFragmentForceRefreshToUnit : Function<PageForceRefreshEvent, Unit> {

    /**
     * Only the arrival of the refresh matters, so the event's content is dropped.
     */
    override fun apply(it: PageForceRefreshEvent) {
    }
}
