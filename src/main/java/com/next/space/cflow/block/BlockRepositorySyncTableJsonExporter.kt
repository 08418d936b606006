package com.next.space.cflow.block

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.stream.JsonWriter
import com.next.space.block.model.SyncTablePO
import com.next.space.block.model.SyncTablePO_
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.utils.getAppLogDir
import com.zenrorel.application.applicationContext
import com.zenrorel.utils.DateUtils
import io.objectbox.Box
import io.reactivex.rxjava3.functions.Function
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import kotlin.text.Charsets

/**
 * 导出 [SyncTablePO] 数据到 JSON 文件
 *
 * @return 导出文件的路径，失败返回空字符串
 */
internal object BlockRepositorySyncTableJsonExporter : Function<Box<SyncTablePO>, String> {
    override fun apply(box: Box<SyncTablePO>): String {
        // One Gson instance serializes every row; each row is written as a tree into the shared
        // JsonWriter so the whole file stays a single JSON array.
        val gson = GsonBuilder().create()
        // Second-resolution timestamp; two exports within the same second produce the same name
        // and the second overwrites the first.
        val timeSuffix = DateUtils.format("yy_MM_dd_HH_mm_ss", System.currentTimeMillis())
        val fileName = "appdata_trans_uncommit_$timeSuffix.json"
        val file = File(getAppLogDir(applicationContext), fileName)

        var writer: JsonWriter? = null
        try {
            writer = JsonWriter(OutputStreamWriter(FileOutputStream(file), Charsets.UTF_8))

            // 开始写入数组
            writer.beginArray()

            // 按 _id 顺序逐条写入数据
            box.query().order(SyncTablePO_._id).build().use { query -> query.forEach {
                // Rows stream one at a time into the writer instead of building one big list, so
                // memory stays flat for large tables.
                gson.toJson(gson.toJsonTree(it), writer)
            } }
            // 结束数组
            writer.endArray()
            // Flush before logging success so the reported file already holds the full array.
            writer.flush()
            generateLog(file)
            return file.path
        } catch (e: Exception) {
            generateLog(e)
        } finally {
            // Closing in finally releases the file handle on both paths; a failed export may leave
            // a partial file behind while returning an empty string.
            writer?.close()
        }
        return ""
    }

    // 内联以保证堆栈帧 [2] 指向 apply 的调用者
    private inline fun generateLog(file: File) {
        // Because the function is inline, frame 2 is the caller of apply rather than this helper.
        val stackTrace = Thread.currentThread().stackTrace[2]
        val tag = "${stackTrace.fileName}-${stackTrace.methodName}"
        if (saveLogForTag(tag)) {
            enqueueLog(
                LogLevel.I,
                tag,
                "未提交事物数据已成功导出到文件: ${file.absolutePath}"
            )
        }
    }

    private inline fun generateLog(e: Exception) {
        // 使用堆栈帧提取调用者信息，生成日志的 tag
        val stackTrace = Thread.currentThread().stackTrace
        // Same frame depth as the success log, so both logs share one tag for a given caller.
        val frame = stackTrace[2]
        val tag = frame.fileName + "-" + frame.methodName
        enqueueLog(LogLevel.E, tag = tag, msg = "".plus("未提交事物写入文件时发生错误: ${e.message}"))
    }
}
