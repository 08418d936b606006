/*
 * Downloads one or more URLs in order with OkDownload inside a progress dialog and returns the
 * downloaded files as the dialog's result. Each index of urls is paired with the same index of
 * fileNames and of either toUris or toPaths. An entry with a URI is downloaded into a per-run
 * staging directory in the app cache and then copied to that content URI; any other entry goes
 * straight to its path. Listener callbacks arrive off the UI thread, so all UI work goes through
 * postToMain. terminalEvent lets only one of success, cancel or error finish the dialog.
 */
package com.next.space.cflow.file

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import by.kirich1409.viewbindingdelegate.viewBinding
import com.liulishuo.okdownload.DownloadContext
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener3
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.dialog.BaseDialogFragment
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.utils.MonitorUtils
import com.next.space.cflow.editor.databinding.ProgressDialogBinding
import com.zenrorel.application.getApplicationContext
import com.zenrorel.application.activity.bindExtra
import com.zenrorel.application.activity.putExtra
import com.zenrorel.arch.XXF
import com.zenrorel.arch.utils.ToastUtils
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min

class FileDownloadDialog : BaseDialogFragment<List<File>>(com.next.space.cflow.editor.R.layout.progress_dialog) {

    /**
     * Set by whichever of the success path or finishWithFailure wins compareAndSet first. Cancel,
     * error and completion callbacks can come from different threads, so the later ones return
     * without acting.
     */
    private val terminalEvent = AtomicBoolean(false)//标记是否有终止事件（如取消或错误），防止重复完成操作

    val binding by viewBinding(ProgressDialogBinding::bind)

    val urls by bindExtra(KEY_URLS, emptyList<String>())

    val fileNames by bindExtra(KEY_FILE_NAME, emptyList<String>())

    val toPaths: List<String?>? by bindExtra(KEY_TO_PATH, emptyList<String?>())

    val toUris: List<Uri?>? by bindExtra(KEY_TO_URI, emptyList<Uri>())

    val retainStagedFiles by bindExtra(KEY_RETAIN_STAGED_FILES, false)

    private var currentDownload: DownloadContext? = null//跟踪当前的下载上下文，用于管理下载任务

    /**
     * Root of this run's staging folders, set only when some target URI is given. Cleared whenever
     * it is deleted, so a later delete call does nothing.
     */
    private var stagingDirectory: File? = null

    companion object {
        private const val KEY_URLS = "url"
        private const val KEY_FILE_NAME = "file_name"
        private const val KEY_TO_PATH = "to_path"
        private const val KEY_TO_URI = "to_uri"
        private const val KEY_RETAIN_STAGED_FILES = "retain_staged_files"

        /**
         * Lists are matched by index: urls[i] is saved under fileName[i] into toUri[i] when that
         * URI is non-null, otherwise into toPath[i].
         */
        fun create(
            urls: List<String>,
            fileName: List<String>,
            toPath: List<String?> = emptyList(),
            toUri: List<Uri?> = emptyList(),
            retainStagedFiles: Boolean = false,
        ): FileDownloadDialog {
            return FileDownloadDialog().apply {
                putExtra(KEY_URLS, urls)
                putExtra(KEY_FILE_NAME, fileName)
                putExtra(KEY_TO_PATH, toPath)
                putExtra(KEY_TO_URI, toUri)
                putExtra(KEY_RETAIN_STAGED_FILES, retainStagedFiles)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.cancelDownload.clicksThrottle().subscribe { finishWithFailure() }

        // For several files the label shows the first name plus the count, e.g. three files give
        // "a.pdf 等 3个文件".
        binding.fileName.text = if (fileNames.size > 1) "${fileNames.first()} 等 ${fileNames.size}个文件"
        else (fileNames.firstOrNull() ?: "")

        binding.title.text = getApplicationContext().getString(com.next.space.cflow.resources.R.string.adapter_item_font_style_text_0)

        binding.tvProgress.text = "0%"

        // Stays indeterminate until the first progress callback posts a real value.
        binding.progressBar.isIndeterminate = true

        // The 150 ms interval is the queue default; each task below sets its own 100 ms interval.
        val queueSet = DownloadContext.QueueSet().setMinIntervalMillisCallbackProcess(150)

        val downloadContext = queueSet.commit()//创建下载上下文构建器

        try {
            val hasUri = toUris.orEmpty().any { it != null }//检查是否有任何项的 URI 不为空，即是否提供了有效的 URI
            var externalDir: File? = null
            if (hasUri) {
                // Falls back to internal cache when external storage is unavailable. The random
                // UUID gives each dialog run its own folder, so parallel runs do not collide.
                val baseDir = XXF.getApplication().externalCacheDir ?: XXF.getApplication().cacheDir
                val tempDir = File(baseDir, "okdownload-media/${UUID.randomUUID()}")
                // mkdirs returns false when the folder already exists, so the isDirectory check
                // lets an existing directory pass and only a real failure throws.
                if (!tempDir.mkdirs() && !tempDir.isDirectory) {
                    throw IOException("无法创建下载临时目录: ${tempDir.absolutePath}")
                }
                externalDir = tempDir
                stagingDirectory = tempDir
            }
            urls.forEachIndexed { index, url ->
                val uri = toUris?.getOrNull(index)
                val toPath = toPaths?.getOrNull(index)
                val builder = if (uri != null) {
                    // externalDir is non-null here because it is set whenever any URI in toUris is
                    // non-null. Each index gets its own subfolder, so equal file names do not
                    // overwrite each other.
                    val tempDir = File(requireNotNull(externalDir), index.toString())
                    if (!tempDir.mkdirs() && !tempDir.isDirectory) {
                        throw IOException("无法创建下载临时目录: ${tempDir.absolutePath}")
                    }
                    DownloadTask.Builder(
                        url,
                        tempDir.absolutePath,
                        fileNames.getOrNull(index).orEmpty().ifEmpty { "download-$index" },
                    )
                } else {
                    // The log tag is built from the file and method name of a frame on the current
                    // stack.
                    val pathElement = Thread.currentThread().stackTrace[2]
                    val pathTag = "${pathElement.fileName}-${pathElement.methodName}"
                    if (saveLogForTag(pathTag)) {
                        enqueueLog(LogLevel.D, pathTag, "onViewCreated: toPath=$toPath")
                    }
                    val nameElement = Thread.currentThread().stackTrace[2]
                    val nameTag = "${nameElement.fileName}-${nameElement.methodName}"
                    if (saveLogForTag(nameTag)) {
                        enqueueLog(LogLevel.D, nameTag, "onViewCreated: fileNames=${fileNames.getOrNull(index).orEmpty()}")
                    }
                    DownloadTask.Builder(
                        url,
                        toPath!!,
                        fileNames.getOrNull(index).orEmpty()
                    )
                }.setPriority(10)
                    .setConnectionCount(1)//设置任务的连接数为 1
                    .setAutoCallbackToUIThread(false)//禁止自动回调到 UI 线程
                    .setPassIfAlreadyCompleted(true)//已完成的任务直接视为完成
                    .setMinIntervalMillisCallbackProcess(100)//进度回调的最小间隔为100毫秒
                    .setFlushBufferSize(16 * 1024)

                downloadContext.bind(builder)
            }
        } catch (e: Exception) {
            // Any setup error, such as a folder that cannot be created, stops before a download
            // starts and closes the dialog with a toast.
            finishWithFailure(e)
            return
        }

        val download = downloadContext.build()
        currentDownload = download
        download.startOnSerial(downloadListener3)//串行启动下载，使用提供的监听器
    }

    /**
     * Initialized as a property at construction, so it already exists when onViewCreated starts
     * the downloads.
     */
    private val downloadListener3 = object : DownloadListener3() {
        override fun warn(task: DownloadTask) {}

        override fun completed(task: DownloadTask) {
            try {
                val allTasks = currentDownload?.tasks
                if (allTasks == null) {
                    return
                }
                val index = allTasks.indexOf(task)
                if (index < 0) {
                    return
                }
                publishToContentUri(task, index)

                // Tasks run serially, so the last index completing means the batch is done.
                // compareAndSet keeps this from racing a cancel or error that already finished the
                // dialog.
                if (index == allTasks.lastIndex && terminalEvent.compareAndSet(false, true)) {
                    // Tasks without a file are skipped. When retainStagedFiles is true, the
                    // returned files for URI entries still point into the staging folder until
                    // releaseStagingFiles runs.
                    val files = allTasks.mapNotNull { it.file }
                    if (!retainStagedFiles) {
                        deleteStagingFiles()
                    }
                    // If the fragment is below STARTED when this runs, no result is delivered and
                    // the dialog is not dismissed.
                    postToMain {
                        //检查当前 Fragment 的生命周期状态，确保它至少处于 STARTED 状态
                        if (lifecycle.currentState < Lifecycle.State.STARTED) return@postToMain
                        setComponentResult(files)
                        dismiss()
                    }
                }
            } catch (e: Exception) {
                finishWithFailure(e)
            }
        }

        override fun connected(
            task: DownloadTask,
            blockCount: Int,
            currentOffset: Long,
            totalLength: Long,
        ) {
        }

        override fun progress(
            task: DownloadTask,
            currentOffset: Long,
            totalLength: Long,
        ) {
            val context = this@FileDownloadDialog
            postToMain {
                //检查当前 Fragment 的生命周期状态，确保它至少处于 STARTED 状态
                if (lifecycle.currentState < Lifecycle.State.STARTED) return@postToMain

                // Falls back to the URL's position when the download context is gone, e.g. after a
                // failure cleared it.
                val taskIndex = currentDownload?.tasks?.indexOf(task) ?: urls.indexOf(task.url)
                // totalLength can be zero or unknown, so the task's share counts as zero until a
                // positive length is known. min() caps the bar at 100.
                val taskProgress = if (totalLength > 0) currentOffset.toFloat() / totalLength.toFloat() else 0f
                // Each finished task counts one equal share. With 3 URLs, task index 1 at half
                // progress gives 1/3 + 0.5/3 = 0.5, which shows 50%.
                val totalProgress = (taskIndex.toFloat() / urls.size) + (taskProgress / urls.size)

                context.binding.tvProgress.text = "%.0f%%".format(totalProgress * 100)
                context.binding.progressBar.isIndeterminate = false
                context.binding.progressBar.progress = min((totalProgress * 100).toInt(), 100)
            }
        }

        override fun retry(task: DownloadTask, cause: ResumeFailedCause) {}

        override fun started(task: DownloadTask) {}

        // This also fires after finishWithFailure stops the batch, and terminalEvent then makes
        // this second call return at once.
        override fun canceled(task: DownloadTask) {
            finishWithFailure()
        }

        override fun error(task: DownloadTask, e: Exception) {
            finishWithFailure(e)
        }
    }

    /**
     * For callers that asked for retainStagedFiles. The field is cleared before the async delete,
     * so repeated calls delete the folder only once. Deletion runs on the IO scheduler, and its
     * errors go to the given logger.
     */
    fun releaseStagingFiles() {
        val directory = stagingDirectory ?: return
        stagingDirectory = null
        Completable.fromAction { directory.deleteRecursively() }
            .subscribeOn(Schedulers.io())
            .subscribe({}, FileDownloadDialogStagingDeleteErrorLogger)
    }

    /**
     * Runs on the download callback thread after each task completes. Entries without a URI return
     * at once. Mode "wt" truncates existing content before the staged file is copied in. Any
     * IOException reaches the catch in completed and fails the whole batch.
     */
    private fun publishToContentUri(task: DownloadTask, taskIndex: Int) {
        val targetUri = toUris?.getOrNull(taskIndex) ?: return
        val sourceFile = task.file ?: throw IOException("下载临时文件不存在: index=$taskIndex")
        val output = XXF.getApplication().contentResolver.openOutputStream(targetUri, "wt")
            ?: throw IOException("无法打开下载目标: $targetUri")
        sourceFile.inputStream().buffered().use { input ->
            output.buffered().use { buffered ->
                input.copyTo(buffered)
            }
        }
    }

    /**
     * Runs the action on the UI thread only while the fragment has an activity; otherwise the
     * action is dropped. Exceptions from the action are reported instead of crashing.
     */
    private fun postToMain(action: () -> Unit) {
        val fragment = this@FileDownloadDialog
        fragment.activity?.runOnUiThread {
            try {
                action()
            } catch (e: Exception) {
                MonitorUtils.sendException(e)
            }
        }
    }

    /**
     * A null error means a user cancel or a canceled task, which closes the dialog without a
     * toast.
     */
    private fun finishWithFailure(error: Exception? = null) {
        if (!terminalEvent.compareAndSet(false, true)) {
            return
        }
        currentDownload?.stop()
        // Cleanup runs on the calling thread, which may be a download thread, before the UI is
        // told to close.
        clean()
        postToMain {
            if (error != null) {
                ToastUtils.showToast("下载异常:$error")
                MonitorUtils.sendException(error)
            }
            // Allows dismissing even after the fragment state is saved, unlike the success path.
            dismissAllowingStateLoss()
        }
    }

    private fun clean() {
        currentDownload?.tasks?.mapNotNull { it.file }?.forEach {
            try {
                it.delete()
            } catch (e: Throwable) {
                val element = Thread.currentThread().stackTrace[2]
                val tag = "${element.fileName}-${element.methodName}"
                if (saveLogForTag(tag)) {
                    enqueueLog(LogLevel.D, tag, e.toString())
                }
            }
        }
        try {
            deleteStagingFiles()
        } catch (e: Throwable) {
            val element = Thread.currentThread().stackTrace[2]
            val tag = "${element.fileName}-${element.methodName}"
            if (saveLogForTag(tag)) {
                enqueueLog(LogLevel.D, tag, e.toString())
            }
        }
        // Deletes every given target URI, including ones already filled by earlier completed
        // tasks.
        toUris?.filterNotNull()?.forEach { uri ->
            try {
                XXF.getApplication().contentResolver.delete(uri, null, null)
            } catch (e: Throwable) {
                val element = Thread.currentThread().stackTrace[2]
                val tag = "${element.fileName}-${element.methodName}"
                if (saveLogForTag(tag)) {
                    enqueueLog(LogLevel.D, tag, e.toString())
                }
            }
        }
    }

    /**
     * Deletes synchronously on the caller's thread.
     */
    private fun deleteStagingFiles() {
        val directory = stagingDirectory
        directory?.deleteRecursively()
        stagingDirectory = null
    }

}
