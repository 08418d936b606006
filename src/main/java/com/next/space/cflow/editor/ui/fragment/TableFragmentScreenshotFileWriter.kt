package com.next.space.cflow.editor.ui.fragment

import android.graphics.Bitmap
import com.zenrorel.application.getApplicationContext
import com.zenrorel.utils.BitmapUtils
import io.reactivex.rxjava3.functions.Function
import java.io.File

/**
 * Writes the bitmap as a PNG into the app cache directory and returns that file.
 */
object TableFragmentScreenshotFileWriter : Function<Bitmap, File> {
    override fun apply(bitmap: Bitmap): File {
        // The name is the current time in milliseconds, so two calls in the same millisecond use
        // the same file.
        val file =
            File(
                getApplicationContext().cacheDir,
                System.currentTimeMillis().toString() + ".png",
            )
        BitmapUtils.bitmapToFile(bitmap, file)
        return file
    }
}
