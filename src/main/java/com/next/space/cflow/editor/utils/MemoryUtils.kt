/*
 * Writes a memory snapshot to the app log at error level. It logs system totals from
 * ActivityManager.MemoryInfo first, then process PSS and dirty-page totals from Debug.MemoryInfo.
 * Each size goes through formatSize to get a readable unit.
 */
package com.next.space.cflow.editor.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Debug

import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog

object MemoryUtils {
    
    fun printMemoryInfo(context: Context) {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)

        // Each labeled line is logged inside the run lambda on its string literal, and the result
        // of the outer concatenation is discarded.
        enqueueLog(LogLevel.E, "MemoryInfo", "========== 系统内存信息 ==========").run {
            "" + "总内存: ${formatSize(memoryInfo.totalMem)}"
                .run { enqueueLog(LogLevel.E, "MemoryInfo", this) }
            "" + "可用内存: ${formatSize(memoryInfo.availMem)}"
                .run { enqueueLog(LogLevel.E, "MemoryInfo", this) }
            "" + "是否低内存: ${memoryInfo.lowMemory}"
                .run { enqueueLog(LogLevel.E, "MemoryInfo", this) }
            "" + "内存阈值: ${formatSize(memoryInfo.threshold)}"
                .run { enqueueLog(LogLevel.E, "MemoryInfo", this) }
        }

        val debugMemoryInfo = Debug.MemoryInfo()
        Debug.getMemoryInfo(debugMemoryInfo)

        // Debug.MemoryInfo totals are in kilobytes, so they are multiplied by 1024L to get bytes
        // before formatting.
        enqueueLog(LogLevel.E, "MemoryInfo", "========== 当前进程内存信息 ==========").run {
            "" + "PSS: ${formatSize(debugMemoryInfo.totalPss * 1024L)}"
                .run { enqueueLog(LogLevel.E, "MemoryInfo", this) }
            "" + "USS: ${formatSize(debugMemoryInfo.totalPrivateDirty * 1024L)}".run { enqueueLog(LogLevel.E, "MemoryInfo", this) }
            "" + "RSS: ${formatSize(debugMemoryInfo.totalSharedDirty * 1024L)}".run { enqueueLog(LogLevel.E, "MemoryInfo", this) }
        }
    }
    
    /**
     * Units step by 1024. Below 1 MB the value is cut down to whole KB, so 1536 B gives "1 KB".
     * From 1 MB up it shows two decimals, so 1572864 B gives "1.50 MB".
     */
    private fun formatSize(size: Long): String {
        return when {
            size < 1024 -> "$size B"
            size < 1024 * 1024 -> "${size / 1024} KB"
            size < 1024 * 1024 * 1024 -> "%.2f MB".format(size / (1024.0 * 1024.0))
            else -> "%.2f GB".format(size / (1024.0 * 1024.0 * 1024.0))
        }
    }
}
