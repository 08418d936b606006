package com.next.space.cflow.table.ui.dialog

import com.next.space.cflow.arch.utils.MonitorUtils
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext

import io.reactivex.rxjava3.functions.Consumer

/**
 * Reports the failure along with the localized upload failure message and the throwable's text.
 */
internal object FileManagerDialogFragmentUploadErrorReporter : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        MonitorUtils.sendException(t, null, applicationContext.getString(R.string.upload_failed))
    }
}
