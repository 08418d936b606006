/*
 * Puts a supplied handler ahead of the process-wide default uncaught exception handler: install
 * remembers the previous default and registers this object, each uncaught exception goes to the
 * supplied handler and then to the remembered one, and uninstall restores it.
 */
package com.next.space.cflow

object UncaughtExceptionHelper : Thread.UncaughtExceptionHandler {

    private var sExceptionHandler: Thread.UncaughtExceptionHandler? = null
    private var sUncaughtExceptionHandler: Thread.UncaughtExceptionHandler? = null
    private var sInstalled: Boolean = false

    @Synchronized
    fun install(exceptionHandler: Thread.UncaughtExceptionHandler) {
        // A second install before uninstall is ignored, so the first handler stays.
        if (sInstalled) {
            return
        } else {
            sInstalled = true
        }
        sExceptionHandler = exceptionHandler
        sUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    @Synchronized
    fun uninstall() {
        if (!sInstalled) return
        sInstalled = false
        sExceptionHandler = null
        Thread.setDefaultUncaughtExceptionHandler(sUncaughtExceptionHandler)
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        sExceptionHandler?.uncaughtException(thread, throwable)
        sUncaughtExceptionHandler?.uncaughtException(thread, throwable)
    }

}
