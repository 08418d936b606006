/*
 * Shows one fixed localized toast for any download error; the Throwable itself is neither logged
 * nor inspected.
 */
package com.next.space.cflow.file

import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.utils.ToastUtils
import io.reactivex.rxjava3.functions.Consumer

internal object FileDownloadManagerDownloadErrorToast : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        ToastUtils.showToast(applicationContext.getString(R.string.filepdffragment_kt_str_8))
    }
}
