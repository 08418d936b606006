/*
 * Builds a DownloadListener3 whose callbacks forward to optional lambdas, so callers supply only
 * the events they need, and any null handler is skipped. onTerminal runs after the matching
 * handler for warn, completed, canceled and error, which gives one hook for every way a task can
 * end. started, connected, progress and retry never call it.
 */
package com.liulishuo.okdownload.kotlin.listener

import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener3

fun createListener3(
    onStarted: ((DownloadTask) -> Unit)? = null,
    onConnected: ((DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) -> Unit)? = null,
    onProgress: ((DownloadTask, currentOffset: Long, totalLength: Long) -> Unit)? = null,
    onCompleted: ((DownloadTask) -> Unit)? = null,
    onCanceled: ((DownloadTask) -> Unit)? = null,
    onWarn: ((DownloadTask) -> Unit)? = null,
    onRetry: ((DownloadTask, ResumeFailedCause) -> Unit)? = null,
    onError: ((DownloadTask, error: Exception) -> Unit)? = null,
    onTerminal: () -> Unit = {}
): DownloadListener3 {
    return object : DownloadListener3() {

        override fun warn(task: DownloadTask) {
            onWarn?.invoke(task)
            onTerminal()
        }

        override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
            onRetry?.invoke(task, cause)
        }

        override fun connected(
            task: DownloadTask,
            blockCount: Int,
            currentOffset: Long,
            totalLength: Long
        ) {
            onConnected?.invoke(task, blockCount, currentOffset, totalLength)
        }

        override fun started(task: DownloadTask) {
            onStarted?.invoke(task)
        }

        override fun completed(task: DownloadTask) {
            onCompleted?.invoke(task)
            // onTerminal runs even when onCompleted is null, because it is not nullable and
            // defaults to an empty lambda.
            onTerminal()
        }

        override fun canceled(task: DownloadTask) {
            onCanceled?.invoke(task)
            onTerminal()
        }

        override fun error(task: DownloadTask, e: Exception) {
            onError?.invoke(task, e)
            onTerminal()
        }

        override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
            onProgress?.invoke(task, currentOffset, totalLength)
        }

    }
}
