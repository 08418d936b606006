/*
 * Android helpers that format an Instant through DateUtils, show a toast and log it, and show or
 * hide a loading HUD. setLoadingView keeps the owner it last showed on so that a later hide call
 * reaches that same owner.
 */
package com.next.space.kmm.base

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.next.space.cflow.arch.LogLevel
import com.next.space.cflow.arch.enqueueLog
import com.next.space.cflow.arch.saveLogForTag
import com.zenrorel.application.activity.topFragmentActivity
import com.zenrorel.arch.utils.ToastUtils
import com.zenrorel.arch.widget.progresshud.ProgressHUDFactory
import com.zenrorel.utils.DateUtils
import java.lang.ref.WeakReference
import kotlinx.datetime.Instant

/**
 * Falls back to the Instant's own toString when DateUtils returns null.
 */
fun Instant.format(format: String): String = DateUtils.format(format, this.toEpochMilliseconds()) ?: this.toString()

fun toast(message: String) {
    // The toast is logged only when logging is enabled for the "KmmLog" tag; it is shown either
    // way.
    if (saveLogForTag("KmmLog")) {
        enqueueLog(LogLevel.D, "KmmLog", "[toast] $message")
    }
    ToastUtils.showToast(message.toString())
}

/**
 * Held weakly so that a remembered activity can still be garbage-collected after it is gone.
 */
private var lastShowLifecycleOwner: WeakReference<LifecycleOwner>? = null

fun setLoadingView(show: Boolean, message: String? = null) {
    // A hide call prefers the remembered owner so it dismisses the HUD that was shown, while a
    // show call prefers the current top activity and records it.
    val lifecycleOwner = if (!show) {
        lastShowLifecycleOwner?.get() ?: topFragmentActivity
    } else {
        topFragmentActivity?.apply {
            lastShowLifecycleOwner = WeakReference(this)
        } ?: lastShowLifecycleOwner?.get()
    } ?: return
    // Runs in the owner's lifecycleScope, so the work is cancelled when that owner is destroyed.
    lifecycleOwner.lifecycleScope.launchWithCatchError {
        ProgressHUDFactory.getProgressHUD(lifecycleOwner).let {
            if (show) {
                it.showLoadingDialog(message)
            } else {
                it.dismissLoadingDialog()
            }
        }
    }
}
