package com.next.space.cflow.editor.ui.fragment

import com.next.space.cflow.arch.utils.MonitorUtils
import com.next.space.cflow.resources.R
import com.zenrorel.application.getApplicationContext
import io.reactivex.rxjava3.functions.Consumer

object NoteFragmentUploadFailureReporter : Consumer<Throwable> {

    /**
     * Reports a failed upload with the localized message and the throwable text as detail; nothing
     * is retried here.
     */
    override fun accept(throwable: Throwable) {
        MonitorUtils.sendException(
            throwable,
            null,
            getApplicationContext().getString(R.string.upload_failed),
            throwable.toString(),
        )
    }
}
