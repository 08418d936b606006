package com.next.space.cflow.file.utils

import android.content.Context
import com.liulishuo.okdownload.DownloadListener
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.OkDownloadProvider
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.UnifiedListenerManager
import java.io.File

/**
 * One place for the file downloads of the app, so a download outlives the screen that started it
 * and a screen opened again joins the running download instead of starting a second one.
 * Listeners are attached to a task, or to a url before its task is started with [startTask].
 */
object GlobalTaskManager {

    private val listenerManager = UnifiedListenerManager()

    /** the last task started for each url */
    private val tasks = HashMap<String, DownloadTask>()

    /** listeners attached to a url whose task is not started yet */
    private val pendingListeners = HashMap<String, MutableList<DownloadListener>>()

    /**
     * Listens to [task], and enqueues it unless it is already pending or running.
     */
    @Synchronized
    fun attachListener(task: DownloadTask, listener: DownloadListener) {
        tasks[task.url] = task
        listenerManager.attachAndEnqueueIfNotRun(task, listener)
    }

    /**
     * Listens to the download of [url]: joins its task when one is pending or running, otherwise
     * waits for [startTask].
     */
    @Synchronized
    fun attachListener(url: String, listener: DownloadListener) {
        val task = tasks[url]
        if (task != null && StatusUtil.isSameTaskPendingOrRunning(task)) {
            listenerManager.attachListener(task, listener)
        } else {
            val list = pendingListeners.getOrPut(url) { mutableListOf() }
            if (!list.contains(listener)) {
                list.add(listener)
            }
        }
    }

    /**
     * Downloads [url] to [path] with the listeners attached to the url, unless the same download
     * is already pending or running.
     */
    @Synchronized
    fun startTask(context: Context, url: String, path: String): DownloadTask {
        if (OkDownloadProvider.context == null) {
            OkDownloadProvider.context = context.applicationContext
        }
        val file = File(path)
        val current = tasks[url]
        val task = if (current != null && current.file?.absolutePath == file.absolutePath) {
            current
        } else {
            DownloadTask.Builder(url, file)
                .setConnectionCount(1)
                .setPassIfAlreadyCompleted(true)
                .setMinIntervalMillisCallbackProcess(100)
                .build()
        }
        tasks[url] = task
        val listeners = pendingListeners.remove(url).orEmpty()
        listeners.forEach { listenerManager.attachListener(task, it) }
        // enqueues only when the task is neither pending nor running
        if (!StatusUtil.isSameTaskPendingOrRunning(task)) {
            task.enqueue(listenerManager.hostListener)
        }
        return task
    }

    /**
     * Stops [listener] hearing from any download; the downloads go on.
     */
    @Synchronized
    fun detachListener(listener: DownloadListener) {
        listenerManager.detachListener(listener)
        val iterator = pendingListeners.values.iterator()
        while (iterator.hasNext()) {
            val list = iterator.next()
            list.remove(listener)
            if (list.isEmpty()) {
                iterator.remove()
            }
        }
    }
}
