/*
 * Builds a zip of the app's local log files and hands it to a share step on the main thread. A HUD
 * is shown first, then two exports run concurrently in the caller's scope. Only after both finish
 * are device details and memory info queued and the log flushed, so the zip includes them. The HUD
 * is dismissed in finally, so it closes even when exporting or zipping throws, and sharing runs
 * only once a zip exists.
 */
package com.next.space.cflow.editor.router

import android.os.Build
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.flushAppLocalLog
import com.next.space.cflow.arch.utils.createZipFile
import com.next.space.cflow.arch.utils.getAppLogDir
import com.next.space.cflow.editor.utils.MemoryUtils
import com.zenrorel.application.getApplicationContext
import com.zenrorel.utils.DateUtils
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

internal class EditorProviderImplLogZipExporter : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val hud = withContext(Dispatchers.Main, EditorProviderImplExportHudShower())
        val uncommitTrans = scope.async(block = EditorProviderImplUncommitTransExporter())
        val transLog = scope.async(block = EditorProviderImplTransLogExporter())
        val zipFile = try {
            // If either export fails, awaitAll rethrows, so no zip is built; the finally block
            // still dismisses the HUD.
            listOf(uncommitTrans, transLog).awaitAll()

            // 先写系统信息并刷入
            enqueueLog(LogLevel.E, "DUMP", "DUMP System Info")
            enqueueLog(LogLevel.E, "DUMP", "FINGERPRINT: ${Build.FINGERPRINT}")
            enqueueLog(LogLevel.E, "DUMP", "MODEL: ${Build.MODEL}")
            enqueueLog(LogLevel.E, "DUMP", "MANUFACTURER: ${Build.MANUFACTURER}")
            enqueueLog(LogLevel.E, "DUMP", "BRAND: ${Build.BRAND}")
            enqueueLog(LogLevel.E, "DUMP", "DEVICE: ${Build.DEVICE}")
            enqueueLog(LogLevel.E, "DUMP", "PRODUCT: ${Build.PRODUCT}")
            enqueueLog(LogLevel.E, "DUMP", "HARDWARE: ${Build.HARDWARE}")
            enqueueLog(LogLevel.E, "DUMP", "VERSION.SDK_INT: ${Build.VERSION.SDK_INT}")
            enqueueLog(LogLevel.E, "DUMP", "VERSION.RELEASE: ${Build.VERSION.RELEASE}")
            MemoryUtils.printMemoryInfo(getApplicationContext())

            // This must follow the enqueued lines above, since queued entries may not yet be in
            // the files that get zipped below.
            flushAppLocalLog()

            // 创建zip，输出到文件
            val zipFile = File(
                getApplicationContext().externalCacheDir,
                "log_${
                    DateUtils.format(
                        "yyyy_MM_dd_HH_mm_ss", System.currentTimeMillis()
                    )
                }.zip"
            )
            (getAppLogDir(getApplicationContext()).listFiles() ?: emptyArray()).toList().createZipFile(zipFile)
            zipFile.deleteOnExit() // app关闭时删除
            zipFile
        } finally {
            withContext(Dispatchers.Main, EditorProviderImplExportHudDismisser(hud))
        }

        // This sits outside the try, so any failure above ends the call before sharing.
        withContext(Dispatchers.Main, EditorProviderImplLogZipSharer(zipFile))
    }
}
