@file:JvmName("DeviceExt")

package com.next.space.cflow.arch.utils

import android.app.Activity
import android.content.pm.ActivityInfo
import com.zenrorel.application.applicationContext

/**
 * Screens whose smallest side is at least this many dp are tablets.
 */
private const val PAD_SMALLEST_WIDTH_DP = 600

/**
 * Content wider than this many dp is laid out in the tablet (two-pane, form sheet) style.
 */
private const val PAD_CRITICAL_WIDTH_DP = 840

/**
 * True on a tablet: the smallest screen side is at least 600 dp, whatever the orientation.
 */
fun isPad(): Boolean {
    val configuration = applicationContext.resources.configuration
    return configuration.smallestScreenWidthDp >= PAD_SMALLEST_WIDTH_DP
}

/**
 * The width, in pixels, from which a tablet shows the wide layout; panels never grow beyond it.
 */
fun getPadCriticalWidth(): Int {
    val density = applicationContext.resources.displayMetrics.density
    return (PAD_CRITICAL_WIDTH_DP * density + 0.5f).toInt()
}

/**
 * "pad" on tablets, "phone" otherwise; sent to the server and the tracker as the device type.
 */
fun getDeviceType(): String = if (isPad()) "pad" else "phone"

/**
 * Phones are held in portrait on screens that are only laid out for it; tablets keep rotating.
 */
fun Activity.forcePhonePortrait() {
    if (isPad()) return
    if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
}

