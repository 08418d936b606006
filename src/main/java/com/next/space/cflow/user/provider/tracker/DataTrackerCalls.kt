@file:JvmName("DataTrackerCalls")

package com.next.space.cflow.user.provider.tracker

/**
 * Call forms of the String?.trackEvent extensions (DataTrackerKt), for callers that pass the
 * event name as the first argument: trackEvent("event", "key" to value, ...).
 */
fun trackEvent(event: String?, vararg pairs: Pair<String, Any?>) = event.trackEvent(*pairs)

fun trackEvent(event: String?) = event.trackEvent()
