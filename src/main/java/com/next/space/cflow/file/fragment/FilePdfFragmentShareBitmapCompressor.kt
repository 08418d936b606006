package com.next.space.cflow.file.fragment

import android.graphics.Bitmap
import android.text.TextUtils
import com.zenrorel.application.applicationContext
import com.zenrorel.utils.BitmapUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import java.io.File
import top.zibin.luban.Luban

/**
 * Renders the bitmap to a fixed cache file, so each share overwrites the last one.
 */
internal object FilePdfFragmentShareBitmapCompressor : Function<Bitmap, ObservableSource<out File>> {
    override fun apply(it: Bitmap): ObservableSource<out File> {
        val file =
            File(applicationContext.cacheDir, "flow_us_share.png")
        return if (BitmapUtils.bitmapToFile(it, file)) {
            Observable.fromCallable {
                // Luban compresses the image; GIF paths and empty paths are filtered out. Runs
                // when the observable is subscribed, not here.
                Luban.with(applicationContext).load(file).filter { input ->
                    !TextUtils.isEmpty(input) &&
                            !input.endsWith(
                                ".gif",
                                true
                            )
                }
                    .get().first()
            }
        } else {
            // If writing the bitmap fails, the path is still emitted even though the file may be
            // missing or stale.
            Observable.just(file)
        }
    }
}
