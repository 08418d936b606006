package com.next.space.cflow.cloud.ui.fragment

import android.graphics.Bitmap
import com.zenrorel.application.getApplicationContext
import com.zenrorel.utils.BitmapUtils
import io.reactivex.rxjava3.functions.Function
import java.io.File

/**
 * 位图转临时文件
 * 缓存目录写 `时间戳.png`, 返回该 `File`.
 */
internal object FileListFragmentShareBitmapToFile : Function<Bitmap, File> {
    override fun apply(it: Bitmap): File {
        // The file name is the current millisecond timestamp, so two bitmaps written in the same
        // millisecond share one path and the later write replaces the earlier file.
        val cachedFile = File(
            getApplicationContext().cacheDir,
            System.currentTimeMillis().toString() + ".png"
        )
        BitmapUtils.bitmapToFile(it, cachedFile)
        return cachedFile
    }
}
