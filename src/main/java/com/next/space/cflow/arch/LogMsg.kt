/*
 * One log entry, stamped at creation with the time and a padded pid-tid string, plus a lazily made
 * deferred that lets a producer suspend in await until the entry's handler calls onComplete.
 */
package com.next.space.cflow.arch

import kotlinx.coroutines.CompletableDeferred

internal class LogMsg(
    val level: LogLevel,
    val tag: String,
    val msg: String,
    val time: Long = System.currentTimeMillis(),
    val thread: String = (android.os.Process.myPid().toString().padEnd(5) + "-" +
            android.os.Process.myTid().toString().padEnd(5)),
    val needCompleteNotification: Boolean = false
) {

    val deferred: CompletableDeferred<Unit> by lazy {
        CompletableDeferred()
    }

    fun onComplete() {
        deferred.complete(Unit)
    }

    suspend fun await() {
        deferred.await()
    }

}
