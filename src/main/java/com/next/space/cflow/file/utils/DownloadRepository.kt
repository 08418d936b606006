/*
 * Resolves where downloaded files go: preview copies in an app-private folder, and user-facing
 * downloads either through a MediaStore Downloads row or a plain filesystem path. Each preview
 * method starts from the one folder given by getPreviewsDir, maps it on the IO scheduler and emits
 * the result as an Observable. getDownloadFile picks the route by API level: from Android 10 it
 * first inserts a MediaStore row and checks that it can be queried, falling back to an app
 * external directory, while older versions get a public Downloads path.
 */
package com.next.space.cflow.file.utils

import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.http.GlobalHostConfig
import com.next.space.cflow.arch.saveLogForTag
import com.zenrorel.arch.XXF
import com.zenrorel.utils.EncryptUtils
import com.zenrorel.utils.FileUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.net.URLDecoder

object DownloadRepository {

    /**
     * Name of the preview subfolder under the base files directory; cleanup and size counting act
     * on it as a whole.
     */
    const val DOWNLOAD_PATH = "fileDownloadDir"

    fun getPreviewsSavePath(url: String): Observable<File> {
        return getPreviewsDir().map { folder ->
            // 存储该文件的文件夹不存在则自动创建
            folder.mkdir()
            val uri = Uri.parse(url)
            // Takes the last path segment, or the whole path when it has no slash: "/a/b/c.pdf"
            // gives "c.pdf", and a null path gives an empty name.
            val fileName = uri.path?.substringAfterLast("/", uri.path ?: "") ?: ""
            val fileSavePath = if (GlobalHostConfig.isInnerHost(uri.host)) {
                // Decoding can turn an encoded slash into a real one, so "sub%2Fx.pdf" becomes
                // "sub/x.pdf" and the file lands in a subfolder of the preview folder.
                val name = URLDecoder.decode(fileName, "UTF-8")
                File(folder, name).also { file ->
                    // 若文件在子目录，则创建对应的父目录
                    file.parentFile?.mkdirs()
                }
            } else {
                val type = FileUtils.getFileExtension(fileName)
                // Other hosts get a name from the MD5 of the whole URL plus the extension, so the
                // same URL always maps to the same file and different URLs with equal file names
                // stay apart.
                val name = "${EncryptUtils.encryptMD5ToString(url)}.$type"
                File(folder, name)
            }
            fileSavePath
        }.subscribeOn(Schedulers.io()).toObservable()
    }

    private fun getPreviewsDir(): Single<File> {
        // Uses only the first folder the file service emits; firstOrError fails the Single if none
        // is emitted.
        return XXF.getFileService().getFilesDir(false, false)
            .map { file -> File(file, DOWNLOAD_PATH) }
            .firstOrError()
    }

    /**
     * @param fileDir 文件存放子目录
     */
    fun getDownloadFile(fileName: String, fileDir: String = ""): Pair<String?, Uri?> {
        // Exactly one side of the Pair is set: the Uri when a usable MediaStore row was created,
        // otherwise the directory path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val uri = getMediaUri(fileName, fileDir)
            if (uri != null) {
                return Pair(null, uri)
            }
            return Pair(getDownloadPathV29(fileDir), null)
        }
        return Pair(getDownloadPathV23(fileDir), null)
    }

    /**
     * 10 以上通过媒体写入方式保存文件
     * fileDir可进行子文件操作
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun getMediaUri(fileName: String, fileDir: String): Uri? {
        val contentValues = ContentValues()
        //文件名称
        if (fileName.isNotEmpty()) {
            contentValues.put(MediaStore.Downloads.DISPLAY_NAME, fileName)
        }
        //文件存放的路径
        //存放文件路径可进行传入
        if (fileDir.isNotEmpty()) {
            // Places the row under a fixed subfolder of Download, with fileDir nested inside it
            // when given.
            contentValues.put(MediaStore.Downloads.RELATIVE_PATH, "Download/FlowUs/$fileDir")
        } else {
            contentValues.put(MediaStore.Downloads.RELATIVE_PATH, "Download/FlowUs")
        }
        val resolver = XXF.getApplication().contentResolver
        //接收所创建的文件的Uri
        return resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)?.also { uri ->
            // 插入的行不可查询时删除该行并返回 null
            if (!isMediaRowQueryable(uri)) {
                // A failed delete is only logged; null is still returned so the caller falls back
                // to a filesystem path.
                try {
                    resolver.delete(uri, null, null)
                } catch (t: Throwable) {
                    // The log tag is built from one stack frame's file and method name, and the
                    // entry is written only when saveLogForTag allows that tag.
                    val element = Thread.currentThread().stackTrace[2]
                    val tag = "${element.fileName}-${element.methodName}"
                    if (saveLogForTag(tag)) {
                        enqueueLog(LogLevel.D, tag, t.toString())
                    }
                }
                return null
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun isMediaRowQueryable(uri: Uri): Boolean {
        return try {
            val resolver = XXF.getApplication().contentResolver
            // True only when the cursor exists, has a first row and exposes a SIZE column; a null
            // cursor or any thrown error gives false.
            resolver.query(uri, null, null, null, null)?.use { cursor ->
                cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.MediaColumns.SIZE) >= 0
            } ?: false
        } catch (t: Throwable) {
            val element = Thread.currentThread().stackTrace[2]
            val tag = "${element.fileName}-${element.methodName}"
            if (saveLogForTag(tag)) {
                enqueueLog(LogLevel.D, tag, t.toString())
            }
            false
        }
    }

    /**
     * 媒体写入失败时，使用应用的 External Download 目录来存储下载的文件
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun getDownloadPathV29(fileDir: String): String {
        val resolver = XXF.getApplication()
        if (fileDir.isNotEmpty()) {
            val downloadDir = resolver.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!
            val filePath = "${downloadDir.absolutePath}/$fileDir"
            FileUtils.createOrExistsDir(filePath)
            return filePath
        }
        val downloadDir = resolver.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!
        return downloadDir.absolutePath
    }

    @Suppress("DEPRECATION")
    private fun getDownloadPathV23(fileDir: String): String {
        val file = if (fileDir.isNotEmpty()) {
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            // Only the fixed subfolder is created here; the fileDir folder beneath it, and the
            // fixed subfolder in the no-fileDir case, are returned as paths without being created.
            val subDir = File(dir, "FlowUs").also { it.mkdirs() }
            File(subDir, fileDir)
        } else {
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            File(dir, "FlowUs")
        }
        return file.absolutePath
    }

    fun cleanPreviewsDir(): Observable<Unit> {
        // Emits Unit whether the folder was missing, fully deleted or only partly deleted, since
        // the deleteRecursively result is dropped.
        return getPreviewsDir().map { downloadDir ->
            if (downloadDir.exists()) {
                downloadDir.deleteRecursively()
            }
        }.subscribeOn(Schedulers.io()).toObservable()
    }

    fun getPreviewsDirSize(): Observable<Long> {
        return getPreviewsDir().map { folder ->
            var dirSize = 0L
            // walkTopDown visits the folder itself and every nested entry; only regular files add
            // their length, so a missing or empty folder gives 0.
            folder.walkTopDown().forEach { file ->
                if (file.isFile) {
                    dirSize += file.length()
                }
            }
            dirSize
        }.subscribeOn(Schedulers.io()).toObservable()
    }

}
