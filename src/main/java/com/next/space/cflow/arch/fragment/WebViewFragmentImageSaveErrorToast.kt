/*
 * Shows the download-failed text followed directly by the throwable's message, which reads "null"
 * when the throwable carries no message.
 */
package com.next.space.cflow.arch.fragment

import com.next.space.cflow.resources.R
import com.zenrorel.arch.utils.ToastUtils
import io.reactivex.rxjava3.functions.Consumer

class WebViewFragmentImageSaveErrorToast(
    private val fragment: WebViewFragment,
) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        ToastUtils.showToast(fragment.getString(
            R.string.Image_download_failed) +  t.message
        )
    }
}
