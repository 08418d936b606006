/*
 * An RxJava Consumer that shows a normal, centred toast with the saved-to-the-album text from
 * resources.
 */
package com.next.space.cflow.file

import android.view.Gravity
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.utils.ToastUtils
import io.reactivex.rxjava3.functions.Consumer

internal object FileDownloadManagerSavedNamedImageToast : Consumer<String> {
    /**
     * The String argument is ignored, so every emitted value shows the same message.
     */
    override fun accept(it: String) {
        ToastUtils.showToast(
            applicationContext.getString(R.string.saved_to_the_album), ToastUtils.ToastType.NORMAL,
          Gravity.CENTER
        )
    }

}
