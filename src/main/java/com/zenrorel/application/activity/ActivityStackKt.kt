@file:JvmName("ActivityStackKt")

package com.zenrorel.application.activity

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.zenrorel.application.ApplicationInitializer

/**
 * Extra key under which a screen receives its generic open parameter.
 */
const val KEY_COMPAT_PARAM = "key_compat_param"

private fun stack(): ActivityStackProvider {
    // Touching the context makes sure the stack is registered with the application.
    ApplicationInitializer.applicationContext
    return AndroidActivityStackProvider
}

fun getTopActivity(): Activity? {
    return stack().getTopActivity()
}

/**
 * The top-most alive activity that is a FragmentActivity.
 */
fun getTopFragmentActivity(): FragmentActivity? {
    val all = stack().getAllActivity()
    for (i in all.indices.reversed()) {
        val activity = all[i]
        if (activity is FragmentActivity && !activity.isFinishing) {
            return activity
        }
    }
    return null
}

fun getAllActivity(): Array<Activity> {
    return stack().getAllActivity()
}

fun isAppBackground(): Boolean {
    return stack().isBackground()
}
