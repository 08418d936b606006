package com.next.space.cflow.file.fragment

import android.view.View
import androidx.lifecycle.Lifecycle
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener3
import com.next.space.cflow.arch.utils.MonitorUtils
import com.next.space.cflow.arch.widget.makeGone
import com.next.space.cflow.file.utils.GlobalTaskManager
import java.io.File

class FilePdfFragmentPdfDownloadListener internal constructor(private val fragment: FilePdfFragment) : DownloadListener3() {

    override fun connected(
        task: DownloadTask,
        blockCount: Int,
        currentOffset: Long,
        totalLength: Long
    ) {

    }

    override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
        try {
            // UI updates are skipped while the fragment is not at least started, so views are not
            // touched off screen.
            if (!fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                return
            }
            fragment.binding.progressbar.visibility = View.VISIBLE
            // For example, 512 of 1024 bytes gives 50. An unknown length of 0 yields Infinity or
            // NaN, and the cap keeps the value at 100 at most.
            val progress = (currentOffset * 100.0f / totalLength).toInt()
            fragment.binding.progressbar.progress = Math.min(progress, 100)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun retry(task: DownloadTask, cause: ResumeFailedCause) {

    }

    override fun started(task: DownloadTask) {

    }

    override fun completed(task: DownloadTask) {
        try{
            // Returning early here also skips detaching the listener.
            if (!fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                return
            }
            val pdfFile: File? = task.file
            var pdfPath: String? = null
            if (pdfFile != null) {
                pdfPath = pdfFile.path
            }
            if (pdfPath != null) {
                // The path is only loaded when the task has a file.
                fragment.loadPdf(pdfFile!!.path)
            }
            fragment.binding.progressbar.makeGone()
            // Detached after success, so further task events no longer reach this fragment.
            GlobalTaskManager.detachListener(this)
        }catch (e:Exception){
            MonitorUtils.sendException(e)
        }
    }

    override fun canceled(task: DownloadTask) {

    }

    override fun error(task: DownloadTask, e: Exception) {
        // Errors are only reported; the progress bar is left as it is.
        MonitorUtils.sendException(e)
    }

    override fun warn(task: DownloadTask) {

    }


}
