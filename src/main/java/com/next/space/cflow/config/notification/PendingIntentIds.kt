/*
 * Gives PendingIntents distinct request codes 0, 1, 2… within a process.
 */
package com.next.space.cflow.config.notification

/**
 * PendingIntent requestCode 生成器
 */
object PendingIntentIds {

    private var requestId = 0
    fun nextRequestId() = requestId++
}
