/*
 * Serves as the screen for files that cannot be previewed. Its start button looks up the preview
 * save path for the file, takes that path's name, and hands it with the path and fileSize to
 * FileDownloadManager to download and open. Screenshot renders this fragment's own root view
 * rather than the file, and sharing writes that screenshot to a PNG in the cache directory.
 */
package com.next.space.cflow.file.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import com.next.space.block.model.BlockDTO
import com.next.space.block.model.BlockStatus
import com.next.space.cflow.arch.rxbinding.clicksThrottle
import com.next.space.cflow.editor.R
import com.next.space.cflow.editor.databinding.FragmentFileNonsupportBinding
import com.next.space.cflow.file.FileDownloadManager
import com.next.space.cflow.file.utils.DownloadRepository
import com.zenrorel.application.getApplicationContext
import com.zenrorel.utils.BitmapUtils
import by.kirich1409.viewbindingdelegate.viewBinding
import io.reactivex.rxjava3.core.Observable
import java.io.File

class FileNonsupportFragment : FileBaseFragment(R.layout.fragment_file_nonsupport) {

    private val binding by viewBinding(FragmentFileNonsupportBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnStart.clicksThrottle()
            .subscribe {
                // Each click starts a new lookup; only the name of the returned save path is used
                // for the download.
                DownloadRepository.getPreviewsSavePath(path)
                    .subscribe {
                        val fileName = it.name
                        FileDownloadManager.downloadAndOpen(path, fileName, fileSize)
                    }
            }
    }

    override fun dispatchBindNavigation(
        displayStatus: BlockStatus,
        navigation: List<BlockDTO>
    ) {

    }


    override fun dispatchScreenShot(flag: Int, filterId: List<String>): Observable<Bitmap> {
        return Observable.just(flag)
            .map {
                // createBitmap draws the root view. The !! turns a null result into an error on
                // the stream.
                BitmapUtils.createBitmap(binding.root)!!
            }
    }

    override fun dispatchShareFile(flag: Int): Observable<File> {
        // Placeholder arguments are passed because the screenshot ignores both flag and filterId.
        return dispatchScreenShot(0, listOf())
            .map {
                // Naming the file with the current time in milliseconds gives each share its own
                // file in the app cache.
                val exportFile = File(getApplicationContext().cacheDir, "${System.currentTimeMillis()}.png")
                BitmapUtils.bitmapToFile(it, exportFile)
                exportFile
            }
    }

    override fun loadData() {

    }

    override fun subscribeToLocalChange() {

    }
}
