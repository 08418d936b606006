/*
 * Listens to a Glide download of an image into a File, then saves that file to the album under the
 * given filename. Outcomes are reported by toast: a failed download or failed save shows the
 * download-failed text plus the error message. A successful save shows the saved-to-album text,
 * centred.
 */
package com.next.space.cflow.arch.fragment

import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.next.space.cflow.resources.R
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.view.utils.SystemUtils
import java.io.File

class WebViewFragmentImageDownloadListener(
    private val fragment: WebViewFragment,
    private val activity: FragmentActivity,
    private val filename: String,
) : RequestListener<File> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<File>,
        isFirstResource: Boolean,
    ): Boolean {
        // The message is joined without a separator; a null exception appends the literal text
        // "null".
        ToastUtils.showToast(fragment.getString(
            R.string.Image_download_failed) +  e?.message
        )
        // Returning false lets Glide go on to the target's own failure handling after this toast.
        return false
    }

    override fun onResourceReady(
        resource: File,
        model: Any,
        target: Target<File>?,
        dataSource: DataSource,
        isFirstResource: Boolean,
    ): Boolean {
        if (resource == null) {
            ToastUtils.showToast(fragment.getString(
                R.string.Image_download_failed) +  "save file failed!")
            return false
        }
        // Success and failure are both handled in this subscription; the returned disposable is not kept.
        SystemUtils.saveImageFileToAlbum(
            activity, resource, filename
        ).subscribe({
            ToastUtils.showToast(
                activity.getString(R.string.saved_to_the_album),
                ToastUtils.ToastType.NORMAL,
                Gravity.CENTER
            )
        }, { error ->
            ToastUtils.showToast(fragment.getString(
                R.string.Image_download_failed) +  error.message
            )
        })
        // Returning true stops Glide from passing the file to the target, since this listener has
        // already taken it for saving.
        return true
    }
}
