/*
 * Displays a file inside an embedded web view once a local copy of it exists at a preview save
 * path. onViewCreated passes the base class's path to startDownload, which resolves the save file
 * on the main thread. If the file is already complete it is shown at once; otherwise a listener is
 * attached through GlobalTaskManager, and that listener drives the progress views and loads the
 * finished file into AgentWeb. A completion that arrives below STARTED is parked in
 * pendingDocumentPath and replayed in onResume. onDestroyView clears the binding, so the listener
 * callbacks that touch views do nothing after it.
 */
package com.next.space.cflow.file.fragment

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Lifecycle

import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.utils.MonitorUtils
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.arch.widget.makeVisible
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.FragmentFileWebViewBinding
import com.next.space.cflow.file.utils.DownloadRepository
import com.next.space.cflow.file.utils.GlobalTaskManager
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zenrorel.application.applicationContext
import com.zenrorel.rxjava.bindLifecycle
import com.zenrorel.utils.BitmapUtils

import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener3

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer

import java.io.File

class FileWebViewFragment : FileBaseFragment(R.layout.fragment_file_web_view) {

    /**
     * Non-null only between onCreateView and onDestroyView; the listener and showDocumentView read
     * it through null checks.
     */
    var binding: FragmentFileWebViewBinding? = null

    private var agentWeb: AgentWeb? = null

    /**
     * Holds the file path of a download that finished while the fragment was below STARTED;
     * onResume consumes it and onDestroyView drops it.
     */
    private var pendingDocumentPath: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = FragmentFileWebViewBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    override fun subscribeToLocalChange() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The same value serves as the download URL and as the input to getPreviewsSavePath.
        startDownload(path)

    }

    override fun loadData() {
    }

    private fun startDownload(url: String) {
        // The task uses a single connection and passes at once if the file is already complete, so
        // a finished file is not fetched again; progress callbacks come at most every 100 ms.
        DownloadRepository.getPreviewsSavePath(url)
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(this, Lifecycle.Event.ON_STOP)
            .subscribe(Consumer { saveFile ->
                val task = DownloadTask.Builder(url, saveFile)
                    .setConnectionCount(1)
                    .setPassIfAlreadyCompleted(true)
                    .setMinIntervalMillisCallbackProcess(100)
                    .setFlushBufferSize(16384)
                    .build()

                // Both checks are needed: the stored status can say COMPLETED even when the file
                // on disk has since been removed.
                if (StatusUtil.getStatus(task) == StatusUtil.Status.COMPLETED && saveFile.exists()) {
                    showDocumentView(saveFile.absolutePath)
                } else {
                    // From here, the download and its callbacks are handled through the shared
                    // manager, with this fragment's listener.
                    GlobalTaskManager.attachListener(task, downloadListener3)
                }
            })
    }

    /**
     * Only started, progress, completed and error do anything; the other callbacks are empty.
     */
    private val downloadListener3 = object : DownloadListener3() {

        override fun warn(task: DownloadTask) {
        }

        override fun started(task: DownloadTask) {
            binding?.let { it.centerProgress?.makeVisible() }
        }

        override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
            binding?.apply {
                // log tag is taken from the calling frame
                val element = Thread.currentThread().stackTrace[2]
                enqueueLog(
                    LogLevel.E,
                    element.fileName + "-" + element.methodName,
                    "progress ==== $currentOffset ,,, ${Thread.currentThread()}"
                )

                // Progress updates are dropped while the fragment is below STARTED, not queued.
                if (lifecycle.currentState < Lifecycle.State.STARTED) return

                try {
                    progressbar.visibility = View.VISIBLE
                    // For example, 1,500 of 6,000 bytes gives 25. The value is capped at 100; a
                    // zero totalLength gives NaN (read as 0) or infinity (capped to 100), not a
                    // crash.
                    progressbar.progress = ((currentOffset * 100f / totalLength).toInt()).coerceAtMost(100)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun completed(task: DownloadTask) {
            val binding = this@FileWebViewFragment.binding ?: return
            // A completion that arrives while stopped is held and the document is shown when the
            // fragment resumes.
            if (lifecycle.currentState < Lifecycle.State.STARTED) {
                // If the task has no file, the pending path stays null and nothing is shown on
                // resume.
                pendingDocumentPath = task.file?.path
                return
            }

            try {
                // The spinner is hidden before loading, and the bar is hidden only after
                // showDocumentView returns.
                binding.centerProgress.makeGone()
                task.file?.path?.let {
                    showDocumentView(it)
                }
                binding.progressbar.visibility = View.INVISIBLE

            } catch (e: Exception) {
                MonitorUtils.sendException(e)
            }
        }

        override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
        }

        override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {
        }

        override fun canceled(task: DownloadTask) {
        }

        override fun error(task: DownloadTask, e: Exception) {
            MonitorUtils.sendException(e)
        }
    }

    internal fun showDocumentView(absolutePath: String){
        val binding = this.binding ?: return
        // log tag is taken from the calling frame
        val element = Thread.currentThread().stackTrace[2]
        enqueueLog(LogLevel.E, element.fileName + "-" + element.methodName, "absolutePath == $absolutePath")
        agentWeb = AgentWeb.with(this)
            .setAgentWebParent(binding.root, SmartRefreshLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            .useDefaultIndicator()
            .setMainFrameErrorView(com.just.agentweb.R.layout.agentweb_error_page, -1)
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .setWebLayout(WebLayout(requireActivity()))
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
            .interceptUnkownUrl()//拦截找不到相关页面的Scheme
            .createAgentWeb()
            .ready()
            .go("file://" + Uri.encode(absolutePath, "/"))
    }

    override fun onPause() {
        agentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onResume() {
        agentWeb?.webLifeCycle?.onResume()
        super.onResume()
        // The pending path is cleared before showing, so a held completion is replayed only once,
        // after the web view has resumed.
        pendingDocumentPath?.let {
            pendingDocumentPath = null
            binding?.centerProgress?.makeGone()
            binding?.progressbar?.visibility = View.INVISIBLE
            showDocumentView(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The web view is destroyed before the references are nulled; after that, showDocumentView
        // and the progress callbacks return without work.
        agentWeb?.webLifeCycle?.onDestroy()
        binding = null
        agentWeb = null
        pendingDocumentPath = null
    }

    override fun dispatchBindNavigation(displayStatus: BlockStatus, navigation: List<BlockDTO>) {
    }

    override fun dispatchScreenShot(flag: Int, filterId: List<String>): Observable<Bitmap> {
        // The bitmap is drawn when the Observable is subscribed, not when it is created. If the
        // view is gone by then, the !! fails and the stream ends with an error.
        return Observable.just(flag)
            .map { BitmapUtils.createBitmap(binding?.root!!)!! }
    }

    override fun dispatchShareFile(flag: Int): Observable<File> {
        return dispatchScreenShot(0, emptyList())
            .map {
                // Each share writes a new PNG in the cache directory, named by the current time in
                // milliseconds.
                File(
                    applicationContext.cacheDir,
                    "${System.currentTimeMillis()}.png"
                ).apply {
                    BitmapUtils.bitmapToFile(it, this)
                }
            }
    }

}
