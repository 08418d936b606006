/*
 * Keeps a file-level map from integer code to listener lists; adding creates the list on first use
 * and skips a listener already present for that code.
 */
@file:JvmName("ErrorResultListenerKt")

package com.next.space.cflow.arch.http

private val errorListeners = mutableMapOf<Int, MutableList<ErrorResultListener>>()

fun getErrorListeners() = errorListeners

fun addErrorResultListener(code: Int, listener: ErrorResultListener) {
    val listeners = errorListeners[code] ?: mutableListOf()
    if (!listeners.contains(listener)) {
        listeners.add(listener)
    }
    errorListeners[code] = listeners
}
