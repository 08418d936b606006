/*
 * Downloads optional font archives, unpacks them into a private font directory and turns the
 * unpacked files into cached Typeface objects. startDownload builds an okdownload task per URL,
 * records it in taskMap and enqueues it with the shared listener. The listener emits (url, bytes,
 * total) progress on downloadSubject; on completion it extracts the 7z archive and posts
 * FontDownloadComplete on RxBus, and on error it deletes the file and retries. getFontEntity
 * reports each font's state from the downloader's completed status plus taskMap membership, and
 * getTypefaceByFont loads typefaces from the unpacked files, caching them by format and weight.
 */
package com.next.space.cflow.arch.font

import android.graphics.Typeface
import android.os.Build
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.kotlin.listener.createListener1
import com.next.space.block.model.FontFormat
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.font.entity.FontDownloadComplete
import com.next.space.cflow.arch.font.entity.FontEntity
import com.next.space.cflow.arch.font.entity.FontFile
import com.next.space.cflow.arch.skin.ViewCreateFontListener
import com.next.space.cflow.resources.R
import com.next.space.lib7z.Un7Zip
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.utils.NetUtils
import com.zenrorel.bus.RxBus
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.File

object FontDownloadManager {
    val fontList = listOf(FontFormat.DEFAULT, FontFormat.LXGW_WEN_KAI, FontFormat.SOURCE_HAN_SERIF)
    /**
     * Created on first use; mkdir makes only the last level, which works because filesDir already
     * exists, and both archives and extracted font files live here.
     */
    private val fontParentFile by lazy {
        val filePath =
            applicationContext.filesDir.absolutePath + File.separator + "font/"
        val fileParent = File(filePath)
        fileParent.mkdir()
        fileParent
    }
    /**
     * Holds only in-flight tasks keyed by URL: startDownload adds them and taskEnd removes them,
     * so getUrlStatus can report "downloading".
     */
    var taskMap = HashMap<String, DownloadTask>()
    /**
     * Subscribers get the URL with byte counts; on success both counts equal the file length, so
     * the ratio reads exactly one.
     */
    val downloadSubject = PublishSubject.create<Triple<String, Long, Long>>()
    /**
     * Used as the tag key under which each task stores its retry attempt number, not as a limit.
     */
    private var RETRY_COUNT = 10000
    private val downloadListener = createListener1(
        progress = { task, increaseBytes, totalBytes ->
            downloadSubject.onNext(Triple(task.url, increaseBytes, totalBytes))
            //打印下载进度日志
            val stackTraceElement = Thread.currentThread().stackTrace[2]
            val tag = stackTraceElement.fileName + "-" + stackTraceElement.methodName
            val msg = "下载进度：${((100 * increaseBytes).toDouble() / totalBytes)}"
            enqueueLog(LogLevel.E, tag, msg)
        },
        taskEnd = { task, cause, realCause, model ->
            taskMap.remove(task.url)
            if (cause == EndCause.COMPLETED) {
                //下载完成 发送通知
                try {
                    downloadSubject.onNext(
                        Triple(
                            task.url,
                            task.file!!.length(),
                            task.file!!.length()
                        )
                    );
                    // getFont builds its paths in this same directory, so typefaces become
                    // loadable as soon as extraction returns.
                    Un7Zip.extract7z(task.file!!.absolutePath, fontParentFile.absolutePath)
                    // Any failure in extraction or posting deletes the archive so it is downloaded
                    // again; FontDownloadComplete is posted only when extraction returned without throwing.
                    RxBus.postEvent(FontDownloadComplete())
                } catch (ex: Throwable) {
                    enqueueLog(LogLevel.E, "FontDownloadManager", "解压失败：${ex.message}")
                    runCatching { task.file?.delete() }
                }
            } else if (cause == EndCause.ERROR) {
                try {
                    // The partial file is removed so the retry writes a fresh file.
                    task.file?.delete()
                } catch (ex: Throwable) {

                }
                // A missing tag counts as attempt 0. Tags 0, 1 and 2 each trigger one more try
                // with the next number, so a task tagged 3 ends the chain after four attempts in
                // all.
                var num = task.getTag(RETRY_COUNT) as? Int ?: 0
                if (num < 3) {
                    num++
                    startDownload(task.url, num)
                }
            }
        }
    )

    private val fontMap = HashMap<String, Typeface>()

    /**
     * Starts a download only on Wi-Fi and only for non-default formats whose entity reports status
     * 0, so completed or running downloads are not restarted.
     */
    fun autoDownloadInWifi(fontFormat: FontFormat?) {
        if (fontFormat != null && NetUtils.isWifiConnection(applicationContext)) {
            if (fontFormat != FontFormat.DEFAULT) {
                // getFontEntity checks download status through the downloader and files, so it
                // runs on the io scheduler and the result is handled on the main thread.
                Observable.fromCallable { getFontEntity(fontFormat) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), false)
                    .subscribe {
                        if (it.downloadStatus == 0 && !it.downloadUrl.isNullOrEmpty()) {
                            startDownload(it.downloadUrl!!)
                        }
                    }
            }
        }
    }

    /**
     * Empty URLs are ignored; callers outside the listener use retryCount 0, and each call
     * replaces any earlier map entry for the same URL.
     */
    fun startDownload(url: String, retryCount: Int = 0) {
        if (url.isEmpty()) {
            return
        }
        // The archive is saved under the URL's last path segment, fetched over one connection,
        // with progress callbacks at most every 100 ms.
        val task = DownloadTask.Builder(
            url,
            File(fontParentFile, getFileName(url))
        ).setConnectionCount(1)
            .setPassIfAlreadyCompleted(true)
            .setMinIntervalMillisCallbackProcess(100)
            .setFlushBufferSize(16 * 1024)
            .build()
        task.setTag(url)
        task.addTag(RETRY_COUNT, retryCount)
        taskMap[url] = task
        task.enqueue(downloadListener)
    }

    /** 0:需要下载 1:正在下载 2:下载完成 */
    private fun getUrlStatus(downloadUrl: String): Int {
        // A throwaway task with the same URL and target file is built only to query status; it is
        // never enqueued.
        val status = StatusUtil.getStatus(
            DownloadTask.Builder(
                downloadUrl,
                File(fontParentFile, getFileName(downloadUrl))
            ).build()
        )

        val stackTraceElement = Thread.currentThread().stackTrace[2]
        val tag = stackTraceElement.fileName + "-" + stackTraceElement.methodName
        val msg = "当前状态：$status ,, $downloadUrl"
        enqueueLog(LogLevel.E, tag, msg)

        // Completed wins over in-progress: a finished file reports 2 even if its task is still in
        // taskMap.
        if (status == StatusUtil.Status.COMPLETED) {
            return 2
        }
        if (taskMap.containsKey(downloadUrl)) {
            return 1
        }
        return 0
    }

    private fun getFileName(url: String): String {
        // Example: ".../font/lxgw_wk.7z" gives "lxgw_wk.7z"; a URL with no slash gives lastIndexOf
        // -1, so the whole string is returned.
        return url.substring(url.lastIndexOf("/") + 1)
    }

    /**
     * Null and DEFAULT both fall into the last branch, which has no URL and is always reported as
     * downloaded.
     */
    fun getFontEntity(fontFormat: FontFormat?): FontEntity {
        when (fontFormat) {
            FontFormat.LXGW_WEN_KAI -> {
                val fontEntity =
                    FontEntity()
                fontEntity.fontName = applicationContext.getString(R.string.fontdownloadmanager_kt_str_0)
                fontEntity.isPro = true
                fontEntity.fontType = FontFormat.LXGW_WEN_KAI
                fontEntity.downloadUrl =
                    "https://fonts.example/font/lxgw_wk.7z"
                fontEntity.sizeFormat = "47.66MB"
                // savePath lists the expected extracted files; they may not exist yet.
                fontEntity.savePath = getFont(fontEntity.fontType)
                fontEntity.downloadStatus = getUrlStatus(fontEntity.downloadUrl ?: "")
                return fontEntity
            }

            FontFormat.SOURCE_HAN_SERIF -> {
                val entity =
                    FontEntity()
                entity.fontName = applicationContext.getString(R.string.fontdownloadmanager_kt_str_1)
                entity.isPro = true
                entity.fontType = FontFormat.SOURCE_HAN_SERIF
                entity.downloadUrl =
                    "https://fonts.example/font/shsc.7z"
                entity.sizeFormat = "71.06MB"
                entity.savePath = getFont(entity.fontType)
                entity.downloadStatus = getUrlStatus(entity.downloadUrl ?: "")
                return entity
            }

            else -> {
                val fontEntity =
                    FontEntity()
                fontEntity.fontName = applicationContext.getString(R.string.table_number_property_style_text_1)
                fontEntity.fontType = FontFormat.DEFAULT
                fontEntity.downloadStatus = 2
                return fontEntity
            }
        }
    }

    /**
     * Returns paths only, without checking the files; normal, medium and bold are picked for
     * weights other than 500/700, 500 and 700 in getTypefaceByFont.
     */
    fun getFont(fontFormat: FontFormat?): FontFile? {
        when (fontFormat) {
            FontFormat.LXGW_WEN_KAI -> {
                val fontFile = FontFile()
                fontFile.normal = fontParentFile.absolutePath + "/lxgw_wk_light.ttf"
                fontFile.medium = fontParentFile.absolutePath + "/lxgw_wk_regular.ttf"
                fontFile.bold = fontParentFile.absolutePath + "/lxgw_wk_bold.ttf"
                return fontFile
            }

            FontFormat.SOURCE_HAN_SERIF -> {
                val fontFile = FontFile()
                fontFile.normal = fontParentFile.absolutePath + "/shsc_regular.otf"
                fontFile.medium = fontParentFile.absolutePath + "/shsc_medium.otf"
                fontFile.bold = fontParentFile.absolutePath + "/shsc_bold.otf"
                return fontFile
            }

            else -> return null
        }
    }

    fun getTypefaceByFont(fontFormat: FontFormat?, weight: Int?): Typeface? {
        // The key joins the format (DEFAULT when null) with the weight, so a null weight gets its
        // own entry separate from 400.
        val key = "${fontFormat ?: FontFormat.DEFAULT}_$weight"
        // Only non-null typefaces are stored, so a font whose files are not yet extracted is
        // looked up again on every call until loading succeeds.
        if (fontMap[key] == null) {
            val font = getFont(fontFormat ?: FontFormat.DEFAULT)
            // DEFAULT has no files, so it falls back to the app-wide fonts held by
            // ViewCreateFontListener.
            val typeface = if (font != null) {
                when (weight) {
                    500 -> {
                        createFontIfExits(font.medium, weight)
                    }

                    700 -> {
                        createFontIfExits(font.bold, weight)
                    }

                    else -> {
                        // No weight is passed here, so the normal file is used as loaded.
                        createFontIfExits(font.normal)
                    }
                }
            } else when (weight) {
                500 -> {
                    ViewCreateFontListener.mediumFont
                }

                700 -> {
                    ViewCreateFontListener.boldFont
                }

                else -> {
                    ViewCreateFontListener.normalFont
                }
            }
            if (typeface != null) {
                fontMap[key] = typeface
                return typeface
            }
            return null
        }
        return fontMap[key]
    }

    /**
     * Returns null when the path is null, not an existing regular file, or cannot be parsed.
     */
    private fun createFontIfExits(path: String?, weight: Int? = null): Typeface? {
        if (path == null) return null
        val file = File(path)
        if (file.exists() && file.isFile) {
            try {
                val typeface = Typeface.createFromFile(file)
                // On API 28 and later the loaded face is re-created at the requested weight; older
                // versions get the face unchanged.
                if (weight != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    return Typeface.create(typeface, weight, false)
                }
                return typeface
            } catch (ex: Exception) {

            }
        }
        return null
    }
}
