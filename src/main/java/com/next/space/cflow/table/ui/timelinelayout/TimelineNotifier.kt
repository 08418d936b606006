/*
 * Process-wide event bus: senders push events into one shared PublishSubject, and subscribers see
 * only events sent after they subscribe, optionally filtered to one uuid's drag events.
 */
package com.next.space.cflow.table.ui.timelinelayout

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject

object TimelineNotifier {
    private val bus: Subject<Any> by lazy { PublishSubject.create<Any>() }

    fun subscribeEvent(): Observable<Any> = bus

    fun sendDragEvent(event: TimelineItemDragEvent) {
        bus.onNext(event)
    }

    fun subscribeDragEvent(id: String): Observable<TimelineItemDragEvent> {
        return bus.ofType(TimelineItemDragEvent::class.java)
            .filter { it.uuid == id }
    }
}
