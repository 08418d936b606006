package com.next.space.cflow

import com.next.space.cflow.arch.flushAppLocalLog

/**
 * Writes the queued log, with the crash that was queued just before, to the app's log file, so
 * that it is kept when the process dies.
 */
suspend fun UncaughtExceptionReport() {
    flushAppLocalLog()
}
