/*
 * Ignores the incoming Long and emits the stored open-page event, turning a Long stream into a
 * stream of that single event.
 */
package com.next.space.cflow.ui

import android.project.com.editor_provider.model.OpenPageEvent
import io.reactivex.rxjava3.functions.Function

internal class NoteActivityOpenPageEventPasser(private val openPageEvent: OpenPageEvent) :
    Function<Long, OpenPageEvent> {
    override fun apply(it: Long): OpenPageEvent {
        return openPageEvent
    }
}
