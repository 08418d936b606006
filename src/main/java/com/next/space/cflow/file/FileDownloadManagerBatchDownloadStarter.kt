/*
 * Turns a batch of download entries into unique file names and save locations, then shows a
 * download dialog for them. Each sanitized name gets a numeric suffix when its base name is
 * already taken, and the repository resolves a directory and a Uri for it. All four lists passed
 * to the dialog follow the order of downloadList.
 */
package com.next.space.cflow.file

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.next.disk_provider.UploadTablePO_
import com.next.space.cflow.arch.utils.findValidNameWithNumberSuffix
import com.next.space.cflow.cloud.model.DownloadBlockEntity
import com.next.space.cflow.file.utils.DownloadRepository
import com.zenrorel.utils.FileUtils
import io.reactivex.rxjava3.functions.Consumer

internal class FileDownloadManagerBatchDownloadStarter(private val downloadList: List<DownloadBlockEntity>, private val activity: FragmentActivity) : Consumer<Boolean> {
    /**
     * The Boolean argument is never read.
     */
    override fun accept(it: Boolean) {
        val fileNames = ArrayList<String>()
        val realFilePaths = ArrayList<String?>()
        val realFileUris = ArrayList<Uri?>()
        val allNameMutableSet = mutableSetOf<String>()
        downloadList.forEach {
            val fileName = it.fileName ?: ""
            val fileName1 = FileUtils.formatFileName(fileName)
            val fileNameOnly = FileUtils.getFileNameNoExtension(fileName1)
            // 同名文件追加数字后缀，避免重名
            val newName = allNameMutableSet.findValidNameWithNumberSuffix(fileNameOnly, "_")
            // The set holds base names only, so entries that differ just in extension still count
            // as duplicates.
            allNameMutableSet.add(newName)
            val newFileName = "$newName.${FileUtils.getFileExtension(fileName1)}"
            val fileDir = it.fileDir ?: ""
            val realPairFilPathInfo = DownloadRepository.getDownloadFile(newFileName, fileDir)
            val realFileDir = realPairFilPathInfo.first
            val realFileUri = realPairFilPathInfo.second
            fileNames.add(newFileName)
            realFilePaths.add(realFileDir)
            realFileUris.add(realFileUri)
        }
        val downloadUrls = ArrayList<String>(downloadList.size)
        downloadList.forEach {
            // A missing url becomes an empty string, which keeps downloadUrls aligned with
            // fileNames.
            downloadUrls.add(it.url ?: "")
        }
        FileDownloadDialog.create(
            downloadUrls,
            fileNames,
            realFilePaths,
            realFileUris
        ).show(activity.supportFragmentManager, "download-${UploadTablePO_.fileName}")
    }
}
