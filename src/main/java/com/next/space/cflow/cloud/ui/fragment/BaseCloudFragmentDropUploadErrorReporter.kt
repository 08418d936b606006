package com.next.space.cflow.cloud.ui.fragment

import com.next.space.cflow.arch.utils.MonitorUtils
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext

import io.reactivex.rxjava3.functions.Consumer

/**
 * Reports an upload error to monitoring with a localized label and the exception text.
 */
internal object BaseCloudFragmentDropUploadErrorReporter : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        MonitorUtils.sendException(
            it,
            null,
            applicationContext.getString(
                R.string.upload_failed
            ),
            it.toString()
        )
    }
}
