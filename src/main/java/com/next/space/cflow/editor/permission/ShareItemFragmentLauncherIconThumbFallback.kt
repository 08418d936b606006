package com.next.space.cflow.editor.permission

import android.graphics.Bitmap
import androidx.core.graphics.drawable.toBitmap
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import io.reactivex.rxjava3.functions.Function

/**
 * Last-resort thumbnail: the launcher icon, used whatever the error was.
 */
internal object ShareItemFragmentLauncherIconThumbFallback : Function<Throwable, Bitmap> {

    override fun apply(throwable: Throwable): Bitmap {
        // Throws if the launcher drawable cannot be loaded.
        return applicationContext.getDrawable(R.mipmap.ic_launcher)!!.toBitmap()
    }
}
