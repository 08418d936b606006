/*
 * Queues log lines into an unbounded channel, and a single background coroutine writes them to a
 * dated text file in the app log directory. The level helpers filter verbose, info and debug lines
 * by tag prefix, while error and warning lines are always queued. The channel and its consumer are
 * created lazily on the first enqueue. From then on the consumer opens a buffered writer when
 * needed, flushes on a flush marker or after eleven lines, and swaps files on a reset marker. A
 * reset is also triggered at most once a day, and a write error drops the writer and restarts
 * collection.
 */
package com.next.space.cflow.arch

import android.util.Log
import com.next.space.cflow.arch.coroutine.RxIO
import com.next.space.cflow.arch.utils.getAppLogDir
import com.zenrorel.application.applicationContext
import com.zenrorel.utils.DateUtils
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.io.Writer
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.text.Charsets
import kotlin.time.Duration.Companion.days
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.retry
import kotlinx.coroutines.flow.sample
import org.apache.commons.lang3.time.FastDateFormat

/**
 * Marker tags: messages carrying them are never written, and instead make the consumer flush or
 * switch files.
 */
private const val TAG_FLUSH_LOG = "flushLog"
private const val TAG_RESET_LOG = "resetLog"

private const val VersionCode = 280601

/**
 * Matched with startsWith, so "NoteActivity" also keeps tags such as "NoteActivityHelper".
 */
private val filterLogTags = listOf(
    "LogUtils",
    "UncaughtExceptionHelper",
    "BlockDbMergeBlock",
    "CommitUtils",
    "NoteActivity",
    "LIFECYCLE_LOG",
    "OOMMonitor"
)


/**
 * Replaced wholesale by each setConfigTags call; when it is empty, only filterLogTags decides.
 */
private var configTags = emptyList<String>()
fun setConfigTags(tags: List<String>) {
    configTags = tags
}

/**
 * Only logV, logI, logD and the debug helpers consult this; logE, logW and warnLog queue every
 * tag.
 */
fun saveLogForTag(tag: String): Boolean {
    if (filterLogTags.any { tag.startsWith(it) }) {
        //保存核心日志
        return true
    }
    if (configTags.any { tag.startsWith(it) }) {
        //保存配置的日志
        return true
    }
    //默认不保存
    return false
}


/**
 * Reuses the newest parsable log file that is still at most 15 MB, and otherwise names a new file
 * with a minute-level timestamp.
 */
private fun newLogFile(): File {
    val logDir = getAppLogDir(applicationContext)
    val files = logDir.listFiles() ?: emptyArray()
    val logFile = files
        .asSequence()
        .filter { it.isFile && it.name.startsWith("flowus_log_") }
        .mapNotNull {
            //文件大小不要超过15M
            if (it.length() > 15 * 1024L * 1024) {
                null
            } else {
                val nameStr = it.nameWithoutExtension.substringAfter("flowus_log_")
                val time = try {
                    FastDateFormat.getInstance("yyyy_MM_dd").parse(nameStr)
                } catch (e: Exception) {
                    // Files whose name part does not parse are dropped by mapNotNull rather than
                    // failing the lookup.
                    null
                }
                time?.let { date -> it to date }
            }
        }
        .maxByOrNull { it.second }
        ?.first
    return logFile ?: File(
        getAppLogDir(applicationContext),
        "flowus_log_${FastDateFormat.getInstance("yyyy_MM_dd_HH_mm").format(System.currentTimeMillis())}.txt"
    )
}


/**
 * The message is written unchanged, so a stack trace from logE spans several file lines after the
 * one header.
 */
private fun writeLogInner(writer: Writer, msg: LogMsg) {
    //写入时间
    writer.write(DateUtils.format("yyyy-MM-dd HH:mm:ss.SSS", msg.time))
    writer.write(" ${msg.thread} ")
    //写入level and tag
    val level = msg.level
    val tag = msg.tag
    writer.write(" [" + level + " - " + tag + "]" + ": ")
    //写入log
    val log = msg.msg
    writer.write(log)
    writer.write("\n")
}

/**
 * Lets flush and reset return early instead of creating the channel and consumer just to send a
 * marker.
 */
private var sendChannelInitialized = false
private val senderChannel by lazy {
    sendChannelInitialized = true
    // This closure state is touched only by the single collector coroutine.
    var saveCount = 0
    var logFile = newLogFile()
    var logWriter: Writer? = null

    // Closing flushes the buffer; the next message opens a writer on whatever newLogFile picks,
    // which may be the same file if it is still under 15 MB.
    fun resetLog() {
        logWriter?.close()
        logWriter = null
        logFile = newLogFile()
    }

    Channel<LogMsg>(Channel.UNLIMITED).also {
        it.receiveAsFlow()
            .onEach { msg ->
                try {
                // Opened in append mode on the first message after start, reset or error; the
                // announcement line queues behind the current message.
                val writer = logWriter ?: OutputStreamWriter(
                    FileOutputStream(logFile, true), Charsets.UTF_8
                ).let { if (it is BufferedWriter) it else BufferedWriter(it) }.also {
                    val tag = getTagFromStack()
                    enqueueLog(
                        LogLevel.E, tag,
                        "new log writer [$VersionCode-release]: $logFile"
                    )
                    logWriter = it
                }

                // A reset marker still passes through writer creation above, so with no open
                // writer one is opened only to be closed.
                if (msg.tag != TAG_FLUSH_LOG && msg.tag != TAG_RESET_LOG) {
                    writeLogInner(writer, msg)
                    saveCount++
                }
                if (msg.tag == TAG_RESET_LOG) {
                    resetLog()
                    val tag = getTagFromStack()
                    enqueueLog(LogLevel.E, tag, "reset log writer")
                }

                // Example: after the eleventh written line, saveCount is 11 > 10, so the buffer is
                // flushed and the count cleared.
                if (msg.tag == TAG_FLUSH_LOG || saveCount > 10) {
                    saveCount = 0
                    writer.flush()
                }

                } finally {
                //完成通知
                if (msg.needCompleteNotification) {
                    // Runs even when writing throws, so a flushAppLocalLog caller blocked in await
                    // is still released.
                    msg.onComplete()
                }
                }
            }
            .sample(1.days)
            .onEach {
                // sample passes on the latest message of each one-day period, so this fires at
                // most once a day and only if something was logged in that period.
                resetAppLocalLog()
                val tag = getTagFromStack()
                enqueueLog(LogLevel.E, tag, "daily reset log writer")
            }
            .retry() {
                // Logs the error, drops the writer and returns true, so the flow re-collects from
                // the channel, where later messages are still waiting.
                val stackTag = getTagFromStack()

                enqueueLog(
                    LogLevel.E, stackTag,
                    "flush log error: $it， ${Log.getStackTraceString(it)}"
                )
                // Closing a failed stream can throw again, and that would escape the retry
                // predicate.
                runCatching { logWriter?.close() }
                logWriter = null
                true //继续监听
            }
            .flowOn(Dispatchers.RxIO)
            .launchIn(CoroutineScope(EmptyCoroutineContext))
    }
}

/**
 * The first call creates the channel and its consumer; the trySend result is ignored.
 */
fun enqueueLog(level: LogLevel, tag: String, msg: String) {
    senderChannel.trySend(LogMsg(level, tag, msg))
}

/**
 * Returns once the consumer reaches this marker, by which time every line queued earlier has been
 * written and flushed.
 */
suspend fun flushAppLocalLog() {
    if (!sendChannelInitialized) return
    val msg = LogMsg(LogLevel.D, TAG_FLUSH_LOG, TAG_FLUSH_LOG, needCompleteNotification = true)
    senderChannel.send(msg)
    msg.await()
}

/**
 * Does not wait; the file switch happens when the consumer reaches the marker.
 */
fun resetAppLocalLog() {
    if (!sendChannelInitialized) return
    senderChannel.trySend(LogMsg(LogLevel.D, TAG_RESET_LOG, TAG_RESET_LOG))
}

// 取调用方的 "文件名-方法名" 作为 tag
@Suppress("NOTHING_TO_INLINE")
inline fun getTagFromStack(): String {
    // On Android, indexes 0 and 1 are the VM and Thread.getStackTrace frames, so index 2 is the
    // method this inline body was copied into.
    val element = Thread.currentThread().stackTrace[2]
    return "${element.fileName}-${element.methodName}"
}

fun logV(tag: String? = null, log: () -> Any) {
    // logV is not inline, so a missing tag resolves to this file's own logV frame, which starts
    // with "LogUtils" and always passes the filter.
    val tag = tag ?: getTagFromStack()
    if (saveLogForTag(tag).not()) return
    enqueueLog(LogLevel.V, tag, log().toString())
}

fun logI(tag: String? = null, log: () -> Any) {
    val tag = tag ?: getTagFromStack()
    if (saveLogForTag(tag).not()) return
    enqueueLog(LogLevel.I, tag, log().toString())
}

fun logD(tag: String? = null, log: () -> Any) {
    val tag = tag ?: getTagFromStack()
    if (saveLogForTag(tag).not()) return
    enqueueLog(LogLevel.D, tag, log().toString())
}

fun logE(tag: String? = null, error: Throwable? = null, log: () -> Any) {
    val tag = tag ?: getTagFromStack()
    // The lambda is always evaluated here, because error lines skip the tag filter.
    val msg = buildString {
        append(log())
        if (error != null) {
            append(", Error:")
            append(Log.getStackTraceString(error))
        }
    }.toString()
    enqueueLog(LogLevel.E, tag, msg)
}

fun logW(tag: String? = null, log: () -> Any) {
    val tag = tag ?: getTagFromStack()
    // Warnings skip saveLogForTag, so every tag is saved.
    enqueueLog(LogLevel.W, tag, log().toString())
}

/**
 * Whether logs under this tag are kept in the local log file; see [saveLogForTag].
 */
@JvmName("saveLogForThisTag")
fun String.saveLogForTag(): Boolean = saveLogForTag(this)

/**
 * Saves a debug line under the caller's "file-method" tag when that tag is kept.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun addLog(noinline log: () -> Any) {
    // Inlined, so the tag names the real caller, unlike a logD call without a tag.
    val tag = getTagFromStack()
    if (saveLogForTag(tag).not()) return
    enqueueLog(LogLevel.D, tag, log().toString())
}

/**
 * Debug line under the caller's tag: printed to logcat and saved when the tag is kept.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun logDebug(noinline log: () -> Any) {
    val tag = getTagFromStack()
    // Built once and shared by logcat and the file.
    val msg = log().toString()
    Log.d(tag, msg)
    if (saveLogForTag(tag)) enqueueLog(LogLevel.D, tag, msg)
}

@Suppress("NOTHING_TO_INLINE")
inline fun debugLog(noinline log: () -> Any) {
    // Same steps as logDebug: the line always goes to logcat and is saved only for kept tags.
    val tag = getTagFromStack()
    val msg = log().toString()
    Log.d(tag, msg)
    if (saveLogForTag(tag)) enqueueLog(LogLevel.D, tag, msg)
}

/**
 * Warnings are always saved, like [logW], and printed to logcat.
 */
@Suppress("NOTHING_TO_INLINE")
inline fun warnLog(noinline log: () -> Any) {
    val tag = getTagFromStack()
    val msg = log().toString()
    Log.w(tag, msg)
    enqueueLog(LogLevel.W, tag, msg)
}

@Suppress("NOTHING_TO_INLINE")
inline fun printLogD(msg: String) {
    // Takes a ready string, so the text is built even when the tag is not kept.
    val tag = getTagFromStack()
    Log.d(tag, msg)
    if (saveLogForTag(tag)) enqueueLog(LogLevel.D, tag, msg)
}
