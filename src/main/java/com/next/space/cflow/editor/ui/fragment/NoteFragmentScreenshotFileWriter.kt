package com.next.space.cflow.editor.ui.fragment

import android.graphics.Bitmap
import com.zenrorel.application.applicationContext
import com.zenrorel.utils.BitmapUtils
import io.reactivex.rxjava3.functions.Function
import java.io.File

/**
 * Writes the bitmap as a PNG in the cache directory, named by the current time in milliseconds.
 */
internal object NoteFragmentScreenshotFileWriter : Function<Bitmap, File> {
    override fun apply(it: Bitmap): File {
        val cacheDir = applicationContext.cacheDir
        // Two calls in the same millisecond get the same name, so the second overwrites the first.
        val file = File(cacheDir, "${System.currentTimeMillis()}.png")
        BitmapUtils.bitmapToFile(it, file)
        return file
    }

}
