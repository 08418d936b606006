/*
 * Saves network images to the photo album and downloads files described by blocks, file-manager
 * entries or plain URLs. Block and file-manager entry points work out a URL, size, title and
 * folder name, then pass them to downloadUrlWithConfirm. That method shows a confirm dialog, which
 * either opens a file the dialog returns or falls through to downloadUrl. downloadUrl gets a
 * storage-permission result and hands it, with the activity on top of the stack, to a consumer
 * that starts the download. Image saving loads a bitmap with Glide off the main thread, saves it,
 * then shows a toast on the main thread, with errors shown centered on screen.
 */
package com.next.space.cflow.file

import android.Manifest
import android.annotation.SuppressLint
import android.os.Build
import android.project.com.editor_provider.model.authenticationUrl
import android.view.Gravity
import com.next.space.cflow.arch.commons.getAuthenticationUrl
import android.project.com.editor_provider.model.toTitle
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.next.space.block.model.BlockDTO
import com.next.space.cflow.arch.extra.getFileTypeLocal
import com.next.space.cflow.arch.utils.createZipFile
import com.next.space.cflow.cloud.model.DownloadBlockEntity
import com.next.space.cflow.editor.ui.operation.showDownloadConfirmDialog
import com.next.space.cflow.file.utils.DownloadRepository
import com.next.space.cflow.file.utils.ShareFileManager
import com.next.space.cflow.resources.R
import com.next.space.cflow.table.bean.FileManageVO
import com.zenrorel.application.activity.getTopFragmentActivity
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.rxjava.transformer.UIErrorTransformer
import com.zenrorel.arch.rxjava.transformer.filter.ErrorNoFilter
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.permission.RxPermissions
import com.zenrorel.permission.transformer.FilePermissionTransformer
import com.zenrorel.utils.FileUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.util.UUID

object FileDownloadManager {
    /**
     * 保存图片到相册，没有页面时改为下载
     */
    fun saveImageToAlbum(activity: FragmentActivity?, blockDTO: BlockDTO) {
        // With no activity, Glide has nothing to bind to, so the block goes through the
        // confirm-and-download flow instead, with open set to false.
        if (activity == null){
            downloadBlockWithConfirm(blockDTO,false)
            return
        }
        /*
         * 1. 获取Bitmap（后台线程）
         */
        Observable.fromCallable {
            // submit().get() blocks until the bitmap is ready, which is why the callable runs on
            // Schedulers.io(). A failed load turns into an error that the UIErrorTransformer
            // shows.
            Glide.with(activity)
                .asBitmap()
                .load(blockDTO.authenticationUrl)
                .submit()
                .get()
        }.subscribeOn(Schedulers.io())
            .flatMap(FileDownloadManagerSaveBitmapToAlbum(blockDTO, activity))
            .observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe(FileDownloadManagerSavedToAlbumToast)
    }

    /**
     * 保存图片到相册
     */
    fun saveImageToAlbum(activity: FragmentActivity?, imageUrl: String, fileName:String) {
        // Unlike the block overload, a missing activity makes this one return without saving or
        // downloading anything.
        if (activity == null){
            return
        }
        Observable.fromCallable {
            Glide.with(activity)
                .asBitmap()
                .load(imageUrl)
                .submit()
                .get()
        }.subscribeOn(Schedulers.io())
            .flatMap(FileDownloadManagerSaveNamedBitmapToAlbum(activity, fileName))
            .observeOn(AndroidSchedulers.mainThread())
            .compose(UIErrorTransformer(XXF.getErrorHandler(), Gravity.CENTER, ErrorNoFilter))
            .subscribe(FileDownloadManagerSavedNamedImageToast)
    }

    @SuppressLint("CheckResult")
    fun downloadBlockWithConfirm(
        blockDTO: BlockDTO,
        open: Boolean
    ) {
        val url = blockDTO.authenticationUrl
        val title = blockDTO.data?.segments.toTitle()
        // A block with no uuid gets a fresh random folder name, so each download of it lands in a
        // different folder.
        val fileParentName = blockDTO.uuid ?: UUID.randomUUID().toString()
        // A missing size is passed as 0. Missing data gives a null file type.
        downloadUrlWithConfirm(
            url,
            blockDTO.data?.size ?: 0L,
            title,
            fileParentName,
            blockDTO.data?.getFileTypeLocal(),
            open
        )
    }

    @SuppressLint("CheckResult")
    fun downloadFileManageVOWithConfirm(
        fileManageVO: FileManageVO,
        blockId: String,
        open: Boolean
    ) {
        // An entry with no URL, or whose authenticated URL comes back null, is skipped and the
        // user gets no feedback.
        fileManageVO.segmentDTO.url?.let {
            val url = getAuthenticationUrl(blockId, it)
            if (url != null) {
                downloadUrlWithConfirm(
                    url,
                    fileManageVO.segmentDTO.size ?: 0L,
                    fileManageVO.segmentDTO.text,
                    fileManageVO.segmentDTO.uuid,
                    null, open)
            }
        }
    }


    @SuppressLint("CheckResult")
    fun downloadUrlWithConfirm(
        url: String,
        fileSize: Long,
        fileName: String,
        fileParentName: String?,
        fileType: Int?,
        open: Boolean
    ) {
        // Only the text after the last slash is kept, so "docs/a/report.pdf" becomes "report.pdf".
        // A name with no slash stays the same.
        val fileName = fileName.substringAfterLast("/")
        // The dialog gets the application context, not an activity. When it supplies a file and
        // open is true, that file is opened. In every other case, including a supplied file with
        // open false, the URL is downloaded.
        showDownloadConfirmDialog(url, fileSize, XXF.getApplication()) { _, file ->
            if (file != null && open) {
                ShareFileManager.openFileBySystem(file)
            } else {
                downloadUrl(
                    listOf(url),
                    fileName,
                    fileParentName,
                    fileType,
                    open
                )
            }
        }
    }

    @SuppressLint("CheckResult")
    fun downloadUrl(
        downloadUrl: List<String>,
        fileName: String,
        fileParentName: String?,
        fileType: Int?,
        open: Boolean
    ) {
        // A null parent name is replaced by a random UUID before formatting, so the download
        // folder always has a name.
        val fileParentName =
            FileUtils.formatFileName(fileParentName ?: UUID.randomUUID().toString())
        // 下载
        val activity = getTopFragmentActivity() ?: return

        var observable: Observable<Boolean>
        // On Android Q and later the flow goes on as if permission were granted. Older versions
        // ask for WRITE_EXTERNAL_STORAGE at runtime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            observable = Observable.just(true)
        } else {
            // defer postpones the permission request until subscription, and the request runs on
            // the main thread. A denial shows the toast and then ends the stream with an error.
            observable = Observable.defer {
                RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
                .subscribeOn(AndroidSchedulers.mainThread())
                .compose(FilePermissionTransformer(activity))
                .doOnError {
                    // 权限被拒绝
                    ToastUtils.showToast(applicationContext.getString(R.string.filepdffragment_kt_str_8))
                }
        }
        // Only a success consumer is attached. It gets the permission result and starts the
        // download in the captured activity.
        observable
            .subscribe(
                FileDownloadManagerDownloadUrlDialogStarter(
                    fileType,
                    downloadUrl,
                    fileName,
                    fileParentName,
                    activity,
                    open
                )
            )
    }

    /**
     * Batch variant: each DownloadBlockEntity carries its own file details, and the permission
     * handling is the same as in the single-URL overload.
     */
    @SuppressLint("CheckResult")
    fun downloadUrl(
        downloadList: List<DownloadBlockEntity>
    ) {
        // 下载
        val activity = getTopFragmentActivity() ?: return

        var observable: Observable<Boolean>
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            observable = Observable.just(true)
        } else {
            observable = Observable.defer {
                RxPermissions(activity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
                .subscribeOn(AndroidSchedulers.mainThread())
                .compose(FilePermissionTransformer(activity))
                .doOnError(FileDownloadManagerDownloadErrorToast)
        }
        observable
            .subscribe(FileDownloadManagerBatchDownloadStarter(downloadList, activity))
    }

    fun downloadAndOpen(blockDTO: BlockDTO) {
        val url = blockDTO.authenticationUrl
        val title = blockDTO.data?.segments.toTitle()
        val fileSize= blockDTO.data?.size ?: 0L
        // A missing size becomes 0 before the confirm dialog.
        downloadAndOpen(url,title,fileSize)
    }

    @SuppressLint("CheckResult")
    fun downloadAndOpen(downloadUrl: String, fileName: String,size:Long) {
        // Unlike downloadUrlWithConfirm, this always opens the result. A file from the dialog is
        // opened right away, and otherwise the URL is downloaded and then opened.
        showDownloadConfirmDialog(downloadUrl, size, XXF.getApplication()) { _, file ->
            if (file != null) {
                ShareFileManager.openFileBySystem(file)
            } else {
                downloadUrlOpen(
                    downloadUrl,
                    fileName
                )
            }
        }
    }

    // 下载并打开
    @SuppressLint("CheckResult")
    private fun downloadUrlOpen(
        downloadUrl: String,
        fileNameFormat: String,
    ) {
        // 打开文件
        val activity = getTopFragmentActivity() ?: return
        // The preview save path for the URL is looked up first. The consumer then downloads to it
        // and opens the file in the top activity.
        DownloadRepository.getPreviewsSavePath(downloadUrl)
            .subscribe(
                FileDownloadManagerDownloadAndOpen(
                    downloadUrl,
                    fileNameFormat,
                    activity
                )
            )
    }

    /**
     * Writes every file in the list into zipFile, delegating to the createZipFile extension.
     */
    fun zip(files: List<File>, zipFile: File) {
        files.createZipFile(zipFile)
    }
}
