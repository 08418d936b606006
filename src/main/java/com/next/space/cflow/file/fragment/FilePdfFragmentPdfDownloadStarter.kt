package com.next.space.cflow.file.fragment

import android.net.Uri
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.StatusUtil
import com.next.space.cflow.file.utils.GlobalTaskManager
import com.zenrorel.utils.FileUtils
import io.reactivex.rxjava3.functions.Consumer
import java.io.File

internal class FilePdfFragmentPdfDownloadStarter<T>(
    private val url: String,
    private val fragment: FilePdfFragment,
) : Consumer<File> {
    override fun accept(t: File) {
        val u = Uri.parse(url)
        val urlPath = u.path
        // If no name can be generated from the path, the text after the last slash is used; a url
        // without a slash yields the whole url.
        val fileName = FileUtils.generateFileName(urlPath, FileUtils.getFileExtension(urlPath))
            ?: url.substring(url.lastIndexOf('/') + 1)
        val targetFile = File(t, fileName)

        val task = DownloadTask.Builder(url, targetFile)
            .setConnectionCount(1)
            .setPassIfAlreadyCompleted(true)
            .setMinIntervalMillisCallbackProcess(300)
            .build()

        // A task that is already completed with its file present is loaded directly and no
        // listener is attached.
        val status = StatusUtil.getStatus(task)
        if (status == StatusUtil.Status.COMPLETED && targetFile.exists()) {
            fragment.loadPdf(targetFile.absolutePath)
            return
        }

        // Otherwise the download listener is attached through the global task manager.
        GlobalTaskManager.attachListener(task, fragment.downloadListener3)
    }
}
