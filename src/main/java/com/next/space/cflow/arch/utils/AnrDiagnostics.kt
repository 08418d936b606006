/*
 * Tracks RxJava operations and database reader-limit errors so that an ANR report can carry a
 * short summary of recent work. `trace` wraps a source so that each subscription adds an
 * `Operation` to the shared `active` map. Its `doFinally` passes the operation to `finish`, which
 * updates the counters. For slow or failed operations, `finish` also writes an event to the
 * bounded `recent` queue and to a rate-limited breadcrumb. `watchStore` routes a BoxStore's
 * exception listener into `recordDbException`, which only counts errors that `classify` reports as
 * readers_full. `snapshot` reads all of this state without stopping writers, so its values can be
 * a few events out of step with each other.
 */
package com.next.space.cflow.arch.utils

import android.os.SystemClock
import io.objectbox.BoxStore
import io.reactivex.rxjava3.core.Observable
import java.util.ArrayDeque
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

/**
 * Small in-process diagnostics for ANR reports.
 */
object AnrDiagnostics {
    private const val MAX_RECENT_EVENTS = 8
    private const val BREADCRUMB_INTERVAL_MS = 30_000L
    private const val DB_ERROR_INTERVAL_MS = 10_000L

    /**
     * The mutable fields are volatile because `doOnNext` and `doOnError` may run on a different
     * thread from the `finish` call that reads them.
     */
    private data class Operation(
        val id: Long,
        val name: String,
        val startedAt: Long,
        val slowAfterMs: Long,
        @Volatile var itemCount: Int = -1,
        @Volatile var error: String? = null,
        @Volatile var disposed: Boolean = false
    )

    private data class RecentEvent(val recordedAt: Long, val text: String)

    /**
     * `incrementAndGet` is used, so operation ids start at 1.
     */
    private val nextId = AtomicLong()
    private val active = ConcurrentHashMap<Long, Operation>()
    private val peakActive = AtomicInteger()
    private val completed = AtomicLong()
    private val slow = AtomicLong()
    private val failed = AtomicLong()
    private val readersFull = AtomicLong()
    private val readerFailuresByStore = ConcurrentHashMap<String, AtomicLong>()
    /**
     * A value of 0 means no breadcrumb has been sent yet, and `addBreadcrumb` treats it that way.
     */
    private val lastBreadcrumbAt = AtomicLong()
    private val lastDbErrorAt = ConcurrentHashMap<String, AtomicLong>()
    /**
     * The keys are weak, so a registration does not keep a store alive. The map is not
     * thread-safe, so every access holds its monitor.
     */
    private val registeredStores = WeakHashMap<BoxStore, String>()
    /**
     * Guarded by its own monitor, it holds at most MAX_RECENT_EVENTS entries, oldest first.
     */
    private val recent = ArrayDeque<RecentEvent>(MAX_RECENT_EVENTS)

    fun <T : Any> trace(
        source: Observable<T>,
        name: String,
        slowAfterMs: Long = 1_000L,
        itemCount: (T) -> Int = { -1 }
    ): Observable<T> = Observable.defer {
        // Because of `defer`, each subscriber gets its own Operation, and its start time is taken
        // at subscription rather than when `trace` is called.
        val operation = Operation(nextId.incrementAndGet(), name, SystemClock.elapsedRealtime(), slowAfterMs)
        active[operation.id] = operation
        updatePeak(active.size)
        source
            .doOnNext { operation.itemCount = itemCount(it) }
            .doOnError { operation.error = classify(it) }
            .doOnDispose { operation.disposed = true }
            .doFinally { finish(operation) }
    }

    /**
     * The in-flight list shows the six longest-running operations, for example "a:5000ms |
     * b:200ms". Each value is cut to a fixed length, which can split an entry in the middle.
     */
    fun snapshot(): Map<String, String> {
        val now = SystemClock.elapsedRealtime()
        val inFlight = active.values
            .sortedByDescending { now - it.startedAt }
            .take(6)
            .joinToString(" | ") { "${it.name}:${now - it.startedAt}ms" }
        val recentText = synchronized(recent) {
            recent.joinToString(" | ") { "${now - it.recordedAt}msAgo ${it.text}" }
        }
        val runtime = Runtime.getRuntime()
        // The used heap is reported in whole MiB, rounded down, so 10.9 MiB shows as 10.
        val heapMb = (runtime.totalMemory() - runtime.freeMemory()) / (1024L * 1024L)
        val readerStores = readerFailuresByStore.entries.joinToString(" | ") {
            "${it.key}:${it.value.get()}"
        }
        return linkedMapOf(
            "anr_diag_version" to "1",
            "anr_active_ops" to active.size.toString(),
            "anr_peak_ops" to peakActive.get().toString(),
            "anr_completed_ops" to completed.get().toString(),
            "anr_slow_ops" to slow.get().toString(),
            "anr_failed_ops" to failed.get().toString(),
            "anr_readers_full" to readersFull.get().toString(),
            "anr_reader_stores" to readerStores.take(400),
            "anr_heap_mb" to heapMb.toString(),
            "anr_in_flight" to inFlight.take(800),
            "anr_recent" to recentText.take(1_200),
        )
    }

    fun watchStore(store: BoxStore, name: String) {
        synchronized(registeredStores) {
            // Each store is registered only once, and the name from the first call is kept.
            if (!registeredStores.containsKey(store)) {
                try {
                    @Suppress("DEPRECATION")
                    store.setDbExceptionListener { throwable ->
                        recordDbException(name, throwable)
                    }
                    registeredStores[store] = name
                } catch (_: Throwable) {
                    // Registration is best-effort; failures are ignored.
                }
            }
        }
    }

    fun recordDbException(store: String, error: Throwable) {
        val category = classify(error)
        // Errors in any other category are dropped here and are not counted anywhere.
        if (category != "readers_full") return
        readersFull.incrementAndGet()
        readerFailuresByStore.getOrPut(store) { AtomicLong() }.incrementAndGet()
        val now = SystemClock.elapsedRealtime()
        val last = lastDbErrorAt.getOrPut(store) { AtomicLong() }
        val previous = last.get()
        // The counters always increase, but events are recorded at most once per 10 s for each
        // store. Errors at 50000, 55000 and 60000 ms record only the first and the third.
        if (previous != 0L && now - previous < DB_ERROR_INTERVAL_MS) return
        // If another thread has already recorded this window, its compare-and-set wins and this
        // call returns.
        if (!last.compareAndSet(previous, now)) return
        val event = "$store error=$category active=${active.size}"
        addRecent(now, event)
        addBreadcrumb(now, event)
    }

    /**
     * `doFinally` runs this once per subscription, on completion, error or dispose. Duration is
     * compared with `>=`, so with a 1000 ms limit, a 1000 ms run counts as slow.
     */
    private fun finish(operation: Operation) {
        active.remove(operation.id)
        completed.incrementAndGet()
        val duration = SystemClock.elapsedRealtime() - operation.startedAt
        val isSlow = duration >= operation.slowAfterMs
        if (isSlow) slow.incrementAndGet()
        if (operation.error != null) failed.incrementAndGet()
        if (!isSlow && operation.error == null) return

        val event = buildString {
            append(operation.name)
            append(" durationMs=")
            append(duration)
            append(" items=")
            append(operation.itemCount)
            append(" active=")
            // This is the size after this operation has been removed.
            append(active.size)
            if (operation.disposed) append(" disposed=true")
            operation.error?.let {
                append(" error=")
                append(it)
            }
        }
        val now = SystemClock.elapsedRealtime()
        addRecent(now, event)
        addBreadcrumb(now, event)
    }

    private fun addRecent(now: Long, event: String) {
        synchronized(recent) {
            if (recent.size == MAX_RECENT_EVENTS) recent.removeFirst()
            recent.addLast(RecentEvent(now, event))
        }
    }

    private fun addBreadcrumb(now: Long, event: String) {
        val previous = lastBreadcrumbAt.get()
        // The 30 s throttle is shared by operation events and database events, so one kind can
        // suppress the other. The `recent` queue still receives both.
        if (previous != 0L && now - previous < BREADCRUMB_INTERVAL_MS) return
        if (!lastBreadcrumbAt.compareAndSet(previous, now)) return
        MonitorUtils.addAnrBreadcrumb(event)
    }

    /**
     * Checks the error and at most three of its causes. If none matches, it returns the top-level
     * class's simple name, cut to 60 characters.
     */
    internal fun classify(error: Throwable): String {
        var current: Throwable? = error
        var depth = 0
        while (current != null && depth < 4) {
            if (current.javaClass.simpleName == "DbMaxReadersExceededException" ||
                current.message?.contains("-30790") == true
            ) {
                return "readers_full"
            }
            current = current.cause
            depth++
        }
        return error.javaClass.simpleName.take(60)
    }

    private fun updatePeak(value: Int) {
        var current: Int
        do {
            current = peakActive.get()
        } while (value > current && !peakActive.compareAndSet(current, value))
    }
}
