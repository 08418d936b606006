package com.next.space.cflow.file.fragment

import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.arch.utils.ToastUtils
import io.reactivex.rxjava3.functions.Consumer

/**
 * Any export failure shows the same generic message, whatever the cause.
 */
internal object FilePdfFragmentExportErrorToast : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        ToastUtils.showToast(applicationContext.getString(R.string.filepdffragment_kt_str_8))
    }
}
