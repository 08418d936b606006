package com.next.space.cflow.block

import com.next.space.cflow.cloud.ui.dialog.showNoSpaceLeftDialog
import com.next.space.cflow.user.provider.exception.NoSpaceLeftException
import com.zenrorel.application.activity.topFragmentActivity

import io.reactivex.rxjava3.functions.Consumer

/**
 * Shows the no-space dialog for NoSpaceLeftException only. Other errors are ignored here, and
 * nothing shows without a top activity.
 */
internal object OpUtilsNoSpaceLeftDialogShower : Consumer<Throwable> {
    override fun accept(err: Throwable) {
        if (err is NoSpaceLeftException) {
            topFragmentActivity?.supportFragmentManager?.let { showNoSpaceLeftDialog(it) }
        }
    }
}
