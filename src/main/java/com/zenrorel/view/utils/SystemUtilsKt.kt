package com.zenrorel.view.utils

import android.graphics.Bitmap
import androidx.fragment.app.FragmentActivity
import io.reactivex.rxjava3.core.Observable

/**
 * Kotlin entry to the album helpers of [SystemUtils].
 */
object SystemUtilsKt {

    /**
     * Saves [bitmap] to the picture album as [picName]; emits the saved image's URI string.
     */
    @JvmStatic
    fun saveImageToAlbum(context: FragmentActivity, picName: String, bitmap: Bitmap): Observable<String> {
        return SystemUtils.saveImageToAlbum(context, picName, bitmap)
    }
}
