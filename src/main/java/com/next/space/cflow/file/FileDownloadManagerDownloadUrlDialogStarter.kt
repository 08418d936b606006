/*
 * Prepares names, types and save locations for one or more URLs, shows the download dialog and
 * subscribes DownloadUrlResultConsumer to its result. A single URL uses the given fileName, while
 * several URLs each use the last path segment of their URL. The per-URL lists and fileDir reach
 * both the dialog and the consumer in the same order, which the consumer relies on when it reads
 * by index.
 */
package com.next.space.cflow.file

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.utils.FileType
import com.next.space.cflow.arch.utils.FileTypeUtils
import com.next.space.cflow.file.utils.DownloadRepository
import com.zenrorel.utils.FileUtils
import io.reactivex.rxjava3.functions.Consumer

internal class FileDownloadManagerDownloadUrlDialogStarter(
    private val fileType: Int?,
    private val downloadUrl: List<String>,
    private val fileName: String,
    private val parentNameFormat: String,
    private val activity: FragmentActivity,
    private val open: Boolean,
) : Consumer<Boolean> {

    /**
     * The Boolean argument is never read.
     */
    override fun accept(it: Boolean) {
        val fileNames = ArrayList<String>()
        val fileTypes = ArrayList<Int>()
        val realFilePaths = ArrayList<String?>()
        val realFileUris = ArrayList<Uri?>()
        var fileDir = ""
        if (fileType == FileType.ZIP && downloadUrl.size > 1) {
            //压缩文件组件，放置到指定的文件下，并添加时间戳，避免覆盖
            fileDir = System.currentTimeMillis().toString()
        }
        val element = Thread.currentThread().stackTrace[2]
        val tag = "${element.fileName}-${element.methodName}"
        if (saveLogForTag(tag)) {
            enqueueLog(LogLevel.D, tag, "fileName=$fileName fileDir=$fileDir parentNameFormat=$parentNameFormat")
        }
        // E.g. one URL saves under the formatted fileName, while URLs ending in /a.png and /b.png
        // save as a.png and b.png.
        val singleUrl = downloadUrl.size == 1
        downloadUrl.map { url ->
            val fileName = if (singleUrl) {
                FileUtils.formatFileName(fileName)
            } else {
                FileUtils.formatFileName(Uri.parse(url).lastPathSegment)
            }
            // A given fileType applies to every URL; only when it is null is the type inferred
            // from each name's extension.
            val realFileType = fileType
                ?: FileTypeUtils.getFileType(FileTypeUtils.getUrlExtension(fileName), null)
            // The !! throws if formatting yields a null name.
            val realPairFilPathInfo = DownloadRepository.getDownloadFile(fileName!!, fileDir)
            val realFileDir = realPairFilPathInfo.first
            val realFileUri = realPairFilPathInfo.second
            fileNames.add(fileName)
            fileTypes.add(realFileType)
            realFilePaths.add(realFileDir)
            realFileUris.add(realFileUri)
        }
        // The flag repeats the multi-URL ZIP condition that produced the timestamp fileDir.
        val dialog = FileDownloadDialog.create(
            downloadUrl,
            fileNames,
            realFilePaths,
            realFileUris,
            (fileType == FileType.ZIP && downloadUrl.size > 1)
        )
        dialog.show(activity.supportFragmentManager, "download-$fileName")
        dialog.componentObservable
            .subscribe(
                DownloadUrlResultConsumer(
                    fileType,
                    downloadUrl,
                    dialog,
                    open,
                    realFileUris,
                    fileNames,
                    fileTypes,
                    fileDir,
                    parentNameFormat,
                )
            )
    }
}
