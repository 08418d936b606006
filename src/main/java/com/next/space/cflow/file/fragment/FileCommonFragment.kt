/*
 * Shows one attached file, either from a local path or after downloading it, and previews Office
 * documents in an embedded web view through the Office online viewer. initView chooses between
 * showing the local file and calling startDownload. startDownload asks loadOfficeWeb first, then
 * downloads through a shared task manager whose listener records filePath. showDocumentView copies
 * the file into a cache folder and either opens the online preview or swaps in the
 * unsupported-file page. filePath feeds sharing, and the web view feeds screenshots.
 */
package com.next.space.cflow.file.fragment

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.core.view.isInvisible
import androidx.lifecycle.Lifecycle

import by.kirich1409.viewbindingdelegate.viewBinding

import com.just.agentweb.AgentWeb
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener3
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.http.HttpResultFunction
import com.next.space.cflow.arch.utils.MonitorUtils
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.block.BlockRepository
import com.next.space.cflow.cloud.api.CloudApiService
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.FragmentFileCommonBinding
import com.next.space.cflow.editor.ui.fragment.IPageNavigation
import com.next.space.cflow.file.utils.DownloadRepository
import com.next.space.cflow.file.utils.GlobalTaskManager
import com.zenrorel.arch.XXF
import com.zenrorel.arch.apiService
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.BitmapUtils
import com.zenrorel.utils.FileUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.io.File
import java.net.URLEncoder
import java.util.UUID
import java.util.concurrent.TimeUnit

class FileCommonFragment : FileBaseFragment(R.layout.fragment_file_common) {

    private val binding: FragmentFileCommonBinding by viewBinding(FragmentFileCommonBinding::bind)

    /**
     * Absolute path of the local copy. It stays empty until initView finds an existing file, the
     * download is already complete, or the listener reports completion; dispatchShareFile reads it
     * at subscription time.
     */
    private var filePath = ""
    /** True while the online preview shows the file: the download then only gives sharing its file. */
    private var onlinePreview = false
    /**
     * Name of the copy inside tempFolder, set by showDocumentView; onDestroyView deletes that file
     * when the name is non-null.
     */
    var tempFileName: String?=null
    /**
     * One value per fragment instance, so repeated copies of a file with the same extension
     * overwrite the same temp file instead of piling up.
     */
    private val tempUuid by lazy { UUID.randomUUID().toString() }
    /**
     * Folder in the application cache dir; the result of mkdir is ignored, so an existing folder
     * is simply reused.
     */
    private val tempFolder by lazy{
        File(XXF.getApplication().cacheDir,"tempFolder").apply { mkdir() }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * path comes from the base class. An existing local file is shown at once with the progress
     * bar hidden; a missing file, or any throw while checking, leads to startDownload.
     */
    private fun initView() {
        try {
            //路径判断1
            val file = File(path)
            if (file.exists()) {
                filePath = path
                showDocumentView(path)
                binding.progressbar.isInvisible = true
            } else{
                //下载文件
                startDownload(path)
            }
        }catch (e:Throwable){
            e.printStackTrace()
            startDownload(path)
        }
    }

    /**
     * 下载文件
     */
    private fun startDownload(url: String) {
        // When a page id is present, online preview wins; the file is still downloaded, without
        // being shown again, so that sharing hands out the file itself.
        onlinePreview = loadOfficeWeb() //优先在线预览
        // The save path arrives asynchronously and the subscription ends at ON_STOP. The task uses
        // one connection, passes if already completed, reports progress at most every 100 ms and
        // flushes 4096 * 4 = 16384 bytes. A completed task with an existing file is used directly;
        // otherwise the shared listener is attached.
        DownloadRepository.getPreviewsSavePath(url)
                .observeOn(AndroidSchedulers.mainThread(), false)
                .bindLifecycle(this@FileCommonFragment, Lifecycle.Event.ON_STOP)
                .subscribe {
                    //构建下载请求
                    val downloadTask = DownloadTask.Builder(url, it)
                            .setConnectionCount(1)
                            .setPassIfAlreadyCompleted(true)
                            .setMinIntervalMillisCallbackProcess(100)
                            .setFlushBufferSize(4096 * 4)
                            .build()
                    //判断是否下载过
                    if (StatusUtil.getStatus(downloadTask) == StatusUtil.Status.COMPLETED && it.exists()) {
                        //如果下载过，直接显示
                        filePath = it.absolutePath
                        // With the online preview already loading, only filePath is recorded, so
                        // sharing still gets the real file.
                        if (!onlinePreview) showDocumentView(it.absolutePath)

                    } else {
                        //如果没下载过，直接下载文件
                        GlobalTaskManager.attachListener(downloadTask, downloadListener3)
                    }
                }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the page's note info on every resume; the result is not observed here.
        BlockRepository.getNoteInfo(pageId).subscribe()
    }

    /**
     * The copy runs on the io scheduler and the decision on the main thread. The extension check
     * is case-sensitive: "a.docx" goes to loadOfficeWeb, while "a.DOCX" or "a.pdf" goes straight
     * to the unsupported-file page.
     */
    private fun showDocumentView(filePath: String) {
        //想要显示docx ppt 等文件需要采用在线预览的形式
        Observable.just(filePath)
            //拷贝到临时文件
            .map {
                val file = File(it)
                // Example: uuid "u" and a path ending in "report.xlsx" give "u.xlsx".
                tempFileName = tempUuid + "." + it.substringAfterLast('.')
                val tempFile = File(tempFolder, tempFileName!!)
                FileUtils.copy(file, tempFile)
                tempFile
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), false)
            .subscribe{file ->

                //Office 文件使用微软在线预览，否则显示不支持页面
                if (!((file.extension == "doc"||file.extension == "docx")||
                    file.extension == "xls"||file.extension == "xlsx"||
                    (file.extension == "ppt"||file.extension == "pptx")) || !loadOfficeWeb()){
                    // Reached for non-Office extensions or when loadOfficeWeb returns false
                    // because pageId is empty.
                    val navigation = parentFragment as? IPageNavigation
                    navigation?.replaceNonsupportFragment(path)
                }
            }

    }

    /**
     * The return value only says whether a request was started: with a non-empty pageId it returns
     * true at once, before the server answers, and the page is filled in later on the main thread.
     */
    private fun loadOfficeWeb(): Boolean {
        if (pageId.isNotEmpty()) {
            apiService<CloudApiService>().getOssDownloadUrl(pageId, ossName)
                .subscribeOn(Schedulers.io())
                .map(HttpResultFunction())
                .observeOn(AndroidSchedulers.mainThread(), false)
                .subscribe {
                    // The answer can arrive after the view is gone, when binding would throw.
                    if (view == null) return@subscribe
                    // An empty url shows the unsupported-file page, since loadOfficeWeb has
                    // already returned true and the caller has skipped its fallback.
                    if (it.url.isNullOrEmpty()) {
                        (parentFragment as? IPageNavigation)?.replaceNonsupportFragment(path)
                        return@subscribe
                    }
                    binding.webView.makeVisible()
                    // A fresh random query parameter on every load makes each preview request a
                    // distinct url.
                    val cdnUrl = it.url + "&randomId=${UUID.randomUUID()}"
                    // The whole signed url is URL-encoded, so its own query survives as the single
                    // src value of the viewer.
                    val officeUrl =
                        "https://view.officeapps.live.com/op/embed.aspx?src=" + URLEncoder.encode(cdnUrl, "UTF-8")
                    enqueueLog(LogLevel.D, "FileCommonFragment-loadOfficeWeb", "当前的url == $cdnUrl")
                    // AgentWeb places its own web view inside the binding.webView container,
                    // filling it in both directions.
                    AgentWeb.with(this@FileCommonFragment)
                        .setAgentWebParent(binding.webView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                        .useDefaultIndicator().createAgentWeb().ready().go(officeUrl)


                }
            // true even if the request later fails or returns no url; that case is handled inside
            // the subscriber.
            return true
        }
        return false
    }

    /**
     * Built lazily, so sharing uses whatever filePath holds when subscribed; before any file is
     * known that is File("").
     */
    override fun dispatchShareFile(flag: Int): Observable<File> {
        //分享文件
        return Observable.fromCallable { File(filePath) }
    }

    override fun dispatchScreenShot(flag: Int, filterId: List<String>): Observable<Bitmap> {
        // The delay makes the capture run after subscription rather than at call time; the bitmap
        // is then built on the main thread from the web view.
        return Observable.just(flag).delaySubscription(1, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread(), false)
                .map {
                    // The web view is drawn into a bitmap, a copy with a white background is made,
                    // and the first bitmap is recycled so only the copy is emitted.
                    val bitmap = BitmapUtils.createBitmap(binding.webView)
                    val bitmapNew = BitmapUtils.drawBitmapBackground(bitmap, Color.WHITE)!!
                    bitmap?.recycle()
                    bitmapNew
                }
    }

    /**
     * This override and the two after it do nothing in this fragment.
     */
    override fun dispatchBindNavigation(
        displayStatus: BlockStatus,
        navigation: List<BlockDTO>
    ) {

    }

    override fun loadData() {
    }

    override fun subscribeToLocalChange() {
    }

    /**
     * Attached through GlobalTaskManager in startDownload; it is detached on completion and again
     * in onDestroyView, so callbacks stop reaching a destroyed view.
     */
    private val downloadListener3 = object : DownloadListener3() {
        override fun canceled(task: DownloadTask) {
        }

        override fun completed(task: DownloadTask) {
            try {
                // Download callbacks can arrive after the view is destroyed; touching
                // the binding then would throw, so events without a view are dropped.
                if (view == null) return

                //更新下载进度及下载状态
                task.file?.path?.let {
                    filePath = it
                    if (!onlinePreview) showDocumentView(it)
                }
                binding.progressbar.makeGone()
                // Detached only after a successful completion; errors and cancels leave it
                // attached until onDestroyView.
                GlobalTaskManager.detachListener(this)
            } catch (e: Exception) {
                MonitorUtils.sendException(e)
            }
        }

        override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
            try {
                // Updates arriving while the fragment is below STARTED are dropped, and the next
                // update catches the bar up.
                if (lifecycle.currentState < Lifecycle.State.STARTED) return

                binding.progressbar.visibility = View.VISIBLE
                // Example: 512 of 2048 bytes gives 25. With totalLength 0 a non-zero offset yields
                // Infinity, which converts to Int.MAX_VALUE and is clamped to 100, while offset 0
                // yields NaN, which converts to 0.
                binding.progressbar.progress = minOf((currentOffset * 100 * 1.0f / totalLength * 1.0f).toInt(), 100)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun error(task: DownloadTask, e: Exception) {
            // Errors are only reported; the progress bar keeps its last state.
            MonitorUtils.sendException(e)
        }

        override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {
        }

        override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
        }

        override fun started(task: DownloadTask) {
        }

        override fun warn(task: DownloadTask) {
        }
    }

    override fun onDestroyView() {
        try {
            // Guarded so a failing detach cannot stop the temp cleanup or super.onDestroyView.
            GlobalTaskManager.detachListener(downloadListener3)
        }catch (e:Exception){
            e.printStackTrace()
        }
        tempFileName?.let {
            // The temp copy is deleted off the main thread, and onErrorComplete swallows any
            // delete error.
            Observable.just(it).map {
                FileUtils.delete(File(tempFolder,it))
            }
                .subscribeOn(Schedulers.io())
                .onErrorComplete()
                .subscribe()
        }


        super.onDestroyView()
    }
}
