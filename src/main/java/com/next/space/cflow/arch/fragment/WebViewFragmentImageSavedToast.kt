/*
 * Confirms a finished album save with a normal toast centred on screen. The saved File is ignored,
 * so every file yields the same saved-to-album message, and only the activity is needed to look up
 * that string.
 */
package com.next.space.cflow.arch.fragment

import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import com.next.space.cflow.resources.R
import com.zenrorel.arch.utils.ToastUtils
import io.reactivex.rxjava3.functions.Consumer
import java.io.File

class WebViewFragmentImageSavedToast(
    private val activity: FragmentActivity,
) : Consumer<File> {
    override fun accept(t: File) {
        ToastUtils.showToast(
            activity.getString(R.string.saved_to_the_album),
            ToastUtils.ToastType.NORMAL,
            Gravity.CENTER
        )
    }
}
