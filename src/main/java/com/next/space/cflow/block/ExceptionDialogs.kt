/*
 * Shows a two-button dialog on the top activity and reports the choice as a Single<Boolean>. The
 * left button yields true and the right false. The first result dismisses the dialog, and a
 * non-Boolean result, or completion without one, gives false.
 */
package com.next.space.cflow.block

import com.next.space.cflow.arch.dialog.TopButtonStyle
import com.next.space.cflow.arch.dialog.showDialog
import com.next.space.cflow.resources.R
import com.zenrorel.application.applicationContext
import com.zenrorel.application.activity.topFragmentActivity
import io.reactivex.rxjava3.core.Single

fun showDisableSortDialog(): Single<Boolean> {
    // Throws NullPointerException when no activity is on top.
    val dialog = topFragmentActivity!!.supportFragmentManager.showDialog(TopButtonStyle.DELETE_2) {
        title = applicationContext.getString(R.string.exceptiondialogs_kt_str_0)
        content =
            applicationContext.getString(R.string.exceptiondialogs_kt_text_0) + applicationContext.getString(R.string.exceptiondialogs_kt_text_1)
        leftButtonText = applicationContext.getString(R.string.ok)
        rightButtonText = applicationContext.getString(R.string.cancel)
        leftButtonListener = { componentResult = true }
        rightButtonListener = { componentResult = false }
    }
    return dialog.componentObservable
        .map {
            dialog.dismiss()
            it as? Boolean ?: false
        }.first(false)
}
