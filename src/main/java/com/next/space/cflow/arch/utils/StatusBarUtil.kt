/*
 * Sets the status and navigation bar icon appearance to match the current skin.
 */
package com.next.space.cflow.arch.utils

import android.app.Activity
import android.view.Window

import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat

import com.next.space.cflow.arch.skin.isDarkSkin

fun Activity.initStatusBarColor() {
    val window: Window? = window
    if (window == null) { // 判断不为空
        return
    }

    val insetController = WindowCompat.getInsetsController(window, window.decorView)

    // Light-appearance bars (dark icons) are requested for every skin except the dark one.
    insetController.setLightAppearance(!isDarkSkin)

}

/**
 * Applies one flag to both the status and navigation bars.
 */
fun WindowInsetsControllerCompat.setLightAppearance(lightAppearance: Boolean) {
    this.isAppearanceLightStatusBars = lightAppearance
    this.isAppearanceLightNavigationBars = lightAppearance
}
