@file:JvmName("DpKt")

package com.zenrorel.utils

import android.content.res.Resources
import com.zenrorel.application.ApplicationInitializer

internal val density: Float
    get() = try {
        ApplicationInitializer.applicationContext.resources.displayMetrics.density
    } catch (e: IllegalStateException) {
        Resources.getSystem().displayMetrics.density
    }

/**
 * dp to px, rounded to the nearest pixel.
 */
val Int.dp: Int
    get() = (this * density + 0.5f).toInt()

val Float.dp: Float
    get() = this * density
