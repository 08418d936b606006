/*
 * Android versions of common helpers: logs go to the app log queue, strings resolve against the
 * application context, and workspace and block lookups go to KmmDependenciesProvider.
 */
package com.next.space.kmm.common

import android.util.Log
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.kmm.entity.Block
import com.next.space.kmm.provider.KmmDependenciesProvider
import com.zenrorel.application.applicationContext
import dev.icerock.moko.resources.desc.StringDesc

/**
 * The message lambda runs only when saveLogForTag accepts the tag, so a filtered message is never
 * built.
 */
inline fun logd(tag: String = "KmmLog", log: () -> Any) {
    if (saveLogForTag(tag)) {
        enqueueLog(LogLevel.D, tag, log().toString())
    }
}

@Suppress("NOTHING_TO_INLINE")
inline fun loge(tag: String = "KmmLog", error: Throwable? = null, log: () -> Any) {
    // Error logs skip the tag check, and a given error's stack trace follows ", Error:".
    enqueueLog(LogLevel.E, tag, buildString {
        append(log())
        if (error != null) {
            append(", Error:")
            append(Log.getStackTraceString(error))
        }
    })
}

val StringDesc.platformString: String get() = toString(applicationContext)

fun getPlatform(): Platform = Platform.Android

suspend fun getSelectedWorkspaceId(): String = KmmDependenciesProvider.getInstance().getSelectedWorkspaceId()

suspend fun getBlock(id: String): Block? = KmmDependenciesProvider.getInstance().getBlock(id)
