/*
 * Wraps ImageUtils.saveImageToAlbum as an RxJava Function, so a Bitmap emitted upstream is saved
 * under the file name fixed at construction and replaced by the returned String stream.
 */
package com.next.space.cflow.file

import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import com.next.space.cflow.arch.utils.ImageUtils
import io.reactivex.rxjava3.core.ObservableSource

internal class FileDownloadManagerSaveNamedBitmapToAlbum(
    private val activity: FragmentActivity,
    private val fileName: String
) : io.reactivex.rxjava3.functions.Function<Bitmap, ObservableSource<out String>> {
    override fun apply(t: Bitmap): ObservableSource<out String> {
      return  ImageUtils.saveImageToAlbum(activity, fileName, t)
    }
}
