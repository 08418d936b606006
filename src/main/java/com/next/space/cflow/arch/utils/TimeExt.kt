/*
 * Converts epoch milliseconds to local unit boundaries and day numbers using the default time
 * zone's raw offset, names weekdays, and drives a shared minute tick. A BehaviorSubject holds the
 * latest time. A single interval timer feeds it and pushes the current time near each minute
 * boundary. The first startUpdateTimeIfNeed call starts the timer, and the stopUpdateTimeIfNeed
 * call that brings the counter back to zero disposes it. subscribeMinuteUpdateEvent hands that
 * subject to callers.
 */
package com.next.space.cflow.arch.utils

import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.utils.DateUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.Subject
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

/**
 * Uses the raw offset only, read once, so daylight saving time is not included.
 */
internal val TIME_OFFSET = TimeZone.getDefault().rawOffset

internal val ONE_DAY_MILLIS = 1000 * 60 * 60 * 24L

fun Long.getTimeItemStart(unitTime: Long): Long {
    // Rounds down to the start of the local unit. With an 8 h offset (28,800,000 ms) and a unit of
    // one day, this = 0 gives 0 - 28,800,000 % 86,400,000 = -28,800,000, which is local midnight.
    return this - (this + TIME_OFFSET) % unitTime
}

fun Long.getTimeItemEnd(unitTime: Long): Long {
    // The end is exclusive: it is the start of the next unit.
    return getTimeItemStart(unitTime) + unitTime
}

fun Long.getDayInt(): Int {
    // floorDiv keeps days before the epoch counting down. dayIntToTimeMills maps a day number
    // back: day 0 with an 8 h offset gives -28,800,000, the same local midnight that
    // getTimeItemStart yields.
    return (this + TIME_OFFSET).floorDiv(ONE_DAY_MILLIS).toInt()
}

fun Int.dayIntToTimeMills(): Long {
    return this * ONE_DAY_MILLIS - TIME_OFFSET
}

/**
 * 周日:1
 * 周一:2
 * 周二:3
 * 周三:4
 * 周四:5
 * 周五:6
 * 周六:7
 */
fun formatChineseWeek(calendar: Calendar): String {
    return formatChineseWeek(calendar.get(Calendar.DAY_OF_WEEK));
}

fun formatChineseWeek(week: Int): String {
    return when (week) {
        Calendar.SUNDAY -> {
            applicationContext.getString(R.string.sunday)
        }

        Calendar.MONDAY -> {
            applicationContext.getString(R.string.monday)
        }

        Calendar.TUESDAY -> {
            applicationContext.getString(R.string.tuesday)
        }

        Calendar.WEDNESDAY -> {
            applicationContext.getString(R.string.wednesday)
        }

        Calendar.THURSDAY -> {
            applicationContext.getString(R.string.thursday)
        }

        Calendar.FRIDAY -> {
            applicationContext.getString(R.string.friday)
        }

        Calendar.SATURDAY -> {
            applicationContext.getString(R.string.saturday)
        }

        else -> {
            applicationContext.getString(R.string.error)
        }
    }
}

/**
 * Makes weeks in this calendar start on Monday and returns the same calendar for chaining.
 */
fun Calendar.setChineseWeekFirstDay(): Calendar {
    setFirstDayOfWeek(Calendar.MONDAY);
    return this;
}

internal val timeEventBus: Subject<Long> by lazy {
    // Starts with the time of first access, so a new subscriber receives a value at once.
    BehaviorSubject.createDefault(System.currentTimeMillis())
}

fun subscribeMinuteUpdateEvent(): Observable<Long> {
    return timeEventBus.compose(::TimeSubscribeTransformer).subscribeOn(AndroidSchedulers.mainThread())
}

private val timeObserverCount = AtomicInteger(0)
private var timeUpdateSource = AtomicReference<Disposable>()

internal fun startUpdateTimeIfNeed() {
    // Only the call that moves the count from 0 to 1 builds the timer; later calls only add to the
    // count.
    if (timeObserverCount.getAndIncrement() == 0) {
        val element = Thread.currentThread().stackTrace[2]
        val tag = element.fileName + "-" + element.methodName
        if (saveLogForTag(tag)) {
            enqueueLog(LogLevel.D, tag, "start update time...")
        }
        // The first tick waits out the current minute: at second 45 it fires after 15 s, at second
        // 0 after 60 s, and then every 60 s.
        val disposable = Observable.interval(60L - Calendar.getInstance().get(Calendar.SECOND), 60L, TimeUnit.SECONDS).observeOn(
            AndroidSchedulers.mainThread(), false
        ).doOnDispose {
            val disposeElement = Thread.currentThread().stackTrace[2]
            val disposeTag = disposeElement.fileName + "-" + disposeElement.methodName
            if (saveLogForTag(disposeTag)) {
                enqueueLog(LogLevel.D, disposeTag, "dispose time updater")
            }
        }.subscribe {
            val sendElement = Thread.currentThread().stackTrace[2]
            val sendTag = sendElement.fileName + "-" + sendElement.methodName
            if (saveLogForTag(sendTag)) {
                enqueueLog(
                    LogLevel.D,
                    sendTag,
                    "send update time: ${DateUtils.format("YY/M/d H:mm:ss", System.currentTimeMillis())}"
                )
            }
            timeEventBus.onNext(System.currentTimeMillis())
        }
        // Any timer already stored is disposed when it is replaced by the new one.
        timeUpdateSource.getAndSet(disposable)?.dispose()
    }
}

internal fun stopUpdateTimeIfNeed() {
    // Only the call that brings the count back to 0 disposes the stored timer.
    if (timeObserverCount.decrementAndGet() == 0) {
        val element = Thread.currentThread().stackTrace[2]
        val tag = element.fileName + "-" + element.methodName
        if (saveLogForTag(tag)) {
            enqueueLog(LogLevel.D, tag, "stop update time...")
        }
        timeUpdateSource.get()?.dispose()
    }
}
