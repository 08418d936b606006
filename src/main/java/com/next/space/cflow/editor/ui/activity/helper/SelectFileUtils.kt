/*
 * Wraps the system file picker, an album picker, the camera and the video recorder so that each
 * one returns an Observable emitting a list of DocumentFile. Picked URIs become DocumentFile
 * through fromSingleUri, and captured or path-based results are wrapped with fromFile. Album and
 * camera results move to the IO scheduler before mapping, and image results may be passed through
 * ImageCompression. The file picker and the album use the same file_max_selectable integer
 * resource as their default selection limit.
 */
package com.next.space.cflow.editor.ui.activity.helper

import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.FragmentActivity
import com.next.space.cflow.arch.utils.ImageCompression
import com.next.space.cflow.config.R
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.XXF
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.fileprovider.FileProvider7
import com.zenrorel.media.album.AlbumLauncher
import com.zenrorel.media.album.MimeType
import com.zenrorel.media.album.engine.impl.GlideEngine
import com.zenrorel.media.album.internal.entity.CaptureStrategy
import com.zenrorel.permission.PermissionDeniedException
import com.zenrorel.view.utils.SystemUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File

object SelectFileUtils {
    fun selectFile(activity: FragmentActivity): Observable<List<@JvmSuppressWildcards DocumentFile>> {
        return SystemUtils.selectMultipleFileUri(activity).map { uris ->
            val max = applicationContext.resources.getInteger(R.integer.file_max_selectable)
            // Going over the configured limit throws inside map, so the subscriber gets an error
            // instead of a partial list; with a limit of 9, choosing 10 files fails.
            if (uris.size > max) {
                throw RuntimeException("文件选择数量最多支持$max")
            }
            // URIs that cannot be turned into a DocumentFile are dropped, so the list can be
            // shorter than the selection.
            uris.mapNotNull { uri -> DocumentFile.fromSingleUri(activity, uri) }
        }
    }


    fun selectImage(
        activity: FragmentActivity,
        mimeTypes: Set<MimeType>,
        isOriginalOption: Boolean = false,
        maxSelect: Int = applicationContext.resources.getInteger(R.integer.file_max_selectable),
        anchorView: View? = null,
    ): Observable<List<@JvmSuppressWildcards DocumentFile>> {
        // Capture is enabled with the app's FileProvider authority, so photos taken from inside
        // the picker can be returned alongside picked items.
        var mEngine =
            AlbumLauncher.from(activity).choose(mimeTypes, false).showSingleMediaType(true)
                .countable(true)
                .spanCount(4).maxSelectable(maxSelect)// 最大选择数
                .gridExpectedSize(
                    applicationContext.resources
                        .getDimensionPixelSize(com.next.space.cflow.resources.R.dimen.grid_expected_size)
                )
                .maxSelectable(maxSelect)
                .capture(true)
                .captureStrategy(
                    CaptureStrategy(
                        true,
                        FileProvider7.getAuthority(XXF.getApplication()), null
                    )
                )
                .imageEngine(GlideEngine())
        if (anchorView != null) {
            mEngine = mEngine.setAnchorView(anchorView)
        }
        mEngine = mEngine.originalEnable(isOriginalOption)
        return mEngine.forResult(FileBlockHelper.REQUEST_CODE_CHOOSE)
            .onErrorComplete { e ->
                if (e is PermissionDeniedException) {
                    ToastUtils.showToast("FlowUs 需要访问存储文件权限，请在系统设置中开启")
                    return@onErrorComplete true
                }
                return@onErrorComplete false
            }
            .observeOn(Schedulers.io())
            .flatMap { result ->
                val files = if (result.uris.isNotEmpty()) {
                    result.uris.mapNotNull { uri -> DocumentFile.fromSingleUri(activity, uri) }
                } else {
                    result.paths.map { DocumentFile.fromFile(File(it)) }
                }
                //当选择原图属性改变后,需要重新进行压缩
                if (isOriginalOption && !result.isOriginalState) {
                    // Compression runs only when the original option was offered and the user left
                    // it off; otherwise the files are emitted as picked.
                    return@flatMap ImageCompression.fromDocumentFiles(files)
                } else {
                    Observable.just(files)
                }
            }
    }


    fun takePhoto(
        topActivity: FragmentActivity,
        isImage: Boolean,
        anchorView: View? = null
    ): Observable<List<@JvmSuppressWildcards DocumentFile>> {
        return SystemUtils.takePhoto(topActivity, null, anchorView = anchorView).observeOn(Schedulers.io())
            .flatMap {
                // Non-image captures are wrapped as a File from the returned path without
                // compression, and images go through ImageCompression.fromPath; either result
                // becomes a one-item list.
                if (!isImage) {
                    return@flatMap Observable.just(File(it))
                } else {
                    return@flatMap ImageCompression.fromPath(it)
                }
            }.map { listOf(DocumentFile.fromFile(it)) }
    }


    fun takeVideo(
        topActivity: FragmentActivity
    ): Observable<List<@JvmSuppressWildcards DocumentFile>> {
        return SystemUtils.takeVideo(topActivity, Bundle().apply {
            // In MediaStore, a quality value of 1 requests high-quality video.
            putInt(MediaStore.EXTRA_VIDEO_QUALITY, 1)
            putLong(MediaStore.EXTRA_DURATION_LIMIT, 60_000L)
        }).observeOn(Schedulers.io()).map {
            listOf(DocumentFile.fromFile(File(it)))
        }
    }


}
