/*
 * Shows a one-item download dialog that writes to the given File's path with no destination Uri,
 * then subscribes DownloadOpenResultConsumer so that the downloaded file is opened by the system.
 */
package com.next.space.cflow.file

import androidx.fragment.app.FragmentActivity
import io.reactivex.rxjava3.functions.Consumer
import java.io.File

internal class FileDownloadManagerDownloadAndOpen(
    private val downloadUrl: String,
    private val fileNameFormat: String,
    private val activity: FragmentActivity
) : Consumer<File> {
    override fun accept(file: File) {
        FileDownloadDialog.create(
            listOf(downloadUrl),
            listOf(fileNameFormat),
            listOf(file.path),
            listOf(null)
        )
            .apply {
                show(this@FileDownloadManagerDownloadAndOpen.activity.supportFragmentManager, "download-$fileNameFormat")
            }
            .componentObservable
            .subscribe(DownloadOpenResultConsumer)
    }
}
