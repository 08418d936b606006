/*
 * Handles the download dialog's result: each downloaded file is either opened or its save location
 * is shown in a toast, and a ZIP request with several URLs then packs all files into one archive.
 * The constructor lists are read by the file list's index, so they must line up with it. A file
 * without a destination Uri goes through the media scanner, whose callback shows the toast. The
 * archive is built on the io scheduler and reported on the main thread, and both branches end by
 * releasing the dialog's staging files.
 */
package com.next.space.cflow.file

import android.media.MediaScannerConnection
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.fragment.app.DialogFragment
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.next.space.cflow.arch.utils.FileType
import com.next.space.cflow.file.utils.DownloadRepository
import com.next.space.cflow.file.utils.ShareFileManager
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.utils.FileUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import java.io.IOException

/**
 * 处理下载结果：打开文件、提示保存位置，或将多个文件打包为 zip
 */
internal class DownloadUrlResultConsumer constructor(
    private val fileType: Int?,
    private val downloadUrl: List<String>,
    private val dialog: FileDownloadDialog,
    private val open: Boolean,
    private val toUris: List<Uri?>,
    private val fileNames: List<String>,
    private val types: List<Int>,
    private val fileDir: String,
    private val parentNameFormat: String,
) : Consumer<Pair<DialogFragment, List<File>>> {
    /**
     * fileNames and types are read with [] and need an entry for every file; toUris uses
     * getOrNull, so a missing entry counts as no Uri.
     */
    override fun accept(result: Pair<DialogFragment, List<File>>) {
        val second = result.second
        second?.forEachIndexed { index: Int, file: File ->
            var str = "Download/FlowUs/"
            // E.g. fileDir "123" and name "a.png" give the fixed prefix plus "123/a.png"; an empty
            // fileDir drops that segment.
            if (fileDir.isNotEmpty()) {
                str += fileDir + "/"
            }
            str += fileNames[index]
            // Opening prefers the destination Uri and falls back to the local File when this index
            // has none.
            if (open) {
                val uri = toUris.getOrNull(index)
                if (null != uri) {
                    ShareFileManager.openUriBySystem(uri, fileNames[index])
                } else {
                    ShareFileManager.openFileBySystem(file)
                }
            } else {
                if (null != toUris.getOrNull(index)) {
                    when (types[index]) {
                        FileType.IMAGE -> {
                            // Only tif, tiff and svg images get the path toast; other image
                            // extensions, or no extension, get a fixed resource message.
                            when (MimeTypeMap.getFileExtensionFromUrl(fileNames[index])) {
                                "tif", "tiff", "svg" -> ToastUtils.showToast("已保存至：$str")
                                else -> ToastUtils.showToast(applicationContext.getString(R.string.filedownloadmanager_kt_str_0))
                            }
                        }

                        else -> {
                            val element = Thread.currentThread().stackTrace[2]
                            val tag = "${element.fileName}-${element.methodName}"
                            if (saveLogForTag(tag)) {
                                enqueueLog(LogLevel.D, tag, "已保存至：$str")
                            }
                            // A multi-URL ZIP request skips the per-file toasts because the
                            // archive's own result toast follows.
                            if (fileType != FileType.ZIP || downloadUrl.size <= 1) {
                                ToastUtils.showToast("已保存至：$str")
                            }
                        }
                    }
                } else {
                    //此为有响应回调的扫描
                    MediaScannerConnection.scanFile(
                        XXF.getApplication(),
                        arrayOf(file.absolutePath),
                        null,
                        { _: String?, _: Uri? ->
                            Observable.just(Unit)
                                .doOnNext(FileDownloadManagerSavedPathToast(file))
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .subscribe()
                        })
                }
            }
        }
        // E.g. two URLs with two downloaded files enter here; a single URL or an empty file list
        // never does.
        if (fileType == FileType.ZIP && downloadUrl.size > 1 && !second.isNullOrEmpty()) {
            val targetFlieDir = parentNameFormat
            val fileDirRef = fileDir
            Observable.fromCallable {
                // E.g. an empty parentNameFormat and fileDir "1700000000000" give
                // "1700000000000.zip".
                val zipDir = targetFlieDir.ifEmpty { fileDirRef } + ".zip"
                // The second element, a Uri, wins when present; the first element, a directory, is
                // used only when the Uri is null.
                val realPair = DownloadRepository.getDownloadFile(zipDir, fileDirRef)
                val realFieDir = realPair.first
                val targetUri = realPair.second
                if (null != targetUri) {
                    // 在首个文件的上两级目录生成中间 zip，再写入目标 Uri
                    val realFile = File(
                        second.first().parentFile?.parentFile
                            ?: throw IOException("无法创建压缩临时文件"),
                        zipDir
                    )
                    FileUtils.createOrExistsFile(realFile)
                    FileDownloadManager.zip(second, realFile)
                    val contentResolver = XXF.getApplication().contentResolver
                    try {
                        // Mode "wt" truncates existing content; a null stream becomes an
                        // IOException so that the catch removes the Uri entry.
                        val out = contentResolver.openOutputStream(targetUri, "wt")
                            ?: throw IOException("无法打开压缩文件目标: $targetUri")
                        FileInputStream(realFile).buffered().use { inp ->
                            out.buffered().use { output ->
                                inp.copyTo(output)
                            }
                        }
                        // The staged zip is deleted only after a successful copy; the returned
                        // relative path feeds the success toast.
                        realFile.delete()
                        return@fromCallable "Download/FlowUs/$fileDirRef/$zipDir"
                    } catch (e: Exception) {
                        // A failing delete is only logged, so the original exception still reaches
                        // the failure toast.
                        try {
                            contentResolver.delete(targetUri, null, null)
                        } catch (deleteError: Exception) {
                            val element = Thread.currentThread().stackTrace[2]
                            val tag = "${element.fileName}-${element.methodName}"
                            if (saveLogForTag(tag)) {
                                enqueueLog(LogLevel.D, tag, deleteError.toString())
                            }
                        }
                        throw e
                    }
                }
                // A null directory fails the callable with an IOException, which ends in the
                // failure toast.
                if (null == realFieDir) {
                    throw IOException("无法获取压缩文件保存目录")
                }
                // Without a Uri, the archive goes straight into the directory and its absolute
                // path is emitted.
                val realFile = File(realFieDir, zipDir)
                FileUtils.createOrExistsFile(realFile)
                FileDownloadManager.zip(second, realFile)
                realFile.absolutePath
            }
                .doFinally {
                    // 释放暂存文件
                    dialog.releaseStagingFiles()
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false)
                .subscribe(
                    FileDownloadManagerZipSavedPathToast,
                    FileDownloadManagerZipFailureToast
                )
        } else {
            // 释放暂存文件
            dialog.releaseStagingFiles()
        }
    }
}
