/*
 * Lets any object post itself to AppBus as an event.
 */
package com.next.space.kmm.common

fun Any.sendAppEvent() {
    AppBus.sendEvent(this)
}
