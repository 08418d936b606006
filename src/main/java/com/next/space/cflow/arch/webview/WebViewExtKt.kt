/*
 * Calls WebSettings.setAppCacheEnabled through reflection, with the method looked up once and
 * lazily; if the lookup throws, the cached method is null and the call does nothing.
 */
@file:JvmName("WebViewExtKt")

package com.next.space.cflow.arch.webview

import android.webkit.WebSettings
import java.lang.reflect.Method

private val setAppCacheMethod by lazy {
    try {
        WebSettings::class.java.getDeclaredMethod("setAppCacheEnabled", Boolean::class.java).apply {
            isAccessible = true
        }
    } catch (e: Exception) {
        null
    }
}

fun WebSettings.setAppCacheEnabledCompat(enable:Boolean){
    setAppCacheMethod?.invoke(this,enable)
}
