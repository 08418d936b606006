package com.zenrorel.bus

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * Process-wide event bus. Events are delivered by type; a sticky subscription first receives the
 * last event posted of its type.
 */
object RxBus {

    private val bus: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    private val stickyEvents = ConcurrentHashMap<Class<*>, Any>()

    private val stickyOrder = ConcurrentHashMap<Class<*>, Long>()

    private val stickySequence = AtomicLong()

    /**
     * Returns false when the event is null (nothing is posted), true otherwise.
     */
    @JvmStatic
    fun <T> postEvent(event: T): Boolean {
        if (event == null) {
            return false
        }
        stickyOrder[event.javaClass] = stickySequence.incrementAndGet()
        stickyEvents[event.javaClass] = event
        bus.onNext(event)
        return true
    }

    @JvmStatic
    @JvmOverloads
    fun <T> subscribeEvent(bean: Class<T>, sticky: Boolean = false): Observable<T> {
        val events = bus.ofType(bean)
        if (!sticky) {
            return events
        }
        return Observable.defer {
            val last = stickyEvents.entries.filter { bean.isInstance(it.value) }
                .maxByOrNull { stickyOrder[it.key] ?: 0L }?.value
            if (last == null) events else events.startWithItem(bean.cast(last))
        }
    }

    /**
     * Forgets the sticky event of the type, so later sticky subscribers do not receive it.
     */
    @JvmStatic
    fun removeStickyEvent(bean: Class<*>) {
        stickyEvents.remove(bean)
        stickyOrder.remove(bean)
    }
}
