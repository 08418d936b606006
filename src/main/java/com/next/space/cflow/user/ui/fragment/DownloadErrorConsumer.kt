/*
 * Shows a fixed failure toast for a download stream error. It does not read the error message.
 */
package com.next.space.cflow.user.ui.fragment

import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.utils.ToastUtils
import io.reactivex.rxjava3.functions.Consumer

internal object DownloadErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        ToastUtils.showToast(applicationContext.getString(R.string.filepdffragment_kt_str_8))
    }
}
