@file:JvmName("ContextActivityKt")

package com.zenrorel.application.activity

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.lifecycle.LifecycleOwner

/**
 * Unwraps context wrappers until an Activity is found.
 */
fun Context.findActivity(): Activity? {
    var context: Context? = this
    while (context != null) {
        if (context is Activity) {
            return context
        }
        context = (context as? ContextWrapper)?.baseContext
    }
    return null
}

/**
 * The first LifecycleOwner among the context and its wrapped bases.
 */
fun Context.findLifecycleOwner(): LifecycleOwner? {
    var context: Context? = this
    while (context != null) {
        if (context is LifecycleOwner) {
            return context
        }
        context = (context as? ContextWrapper)?.baseContext
    }
    return null
}
