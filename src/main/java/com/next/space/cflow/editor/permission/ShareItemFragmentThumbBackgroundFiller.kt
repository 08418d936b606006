package com.next.space.cflow.editor.permission

import android.graphics.Bitmap
import android.graphics.Color
import com.zenrorel.utils.BitmapUtils
import io.reactivex.rxjava3.functions.Function

/**
 * Puts the loaded thumbnail on white, as the fallback thumbnails are, so transparent parts do not
 * show black in WeChat.
 */
internal object ShareItemFragmentThumbBackgroundFiller : Function<Bitmap, Bitmap> {
    override fun apply(bitmap: Bitmap): Bitmap {
        return BitmapUtils.drawBitmapBackground(bitmap, Color.WHITE)!!
    }
}
