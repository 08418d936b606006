/*
 * Android navigation entry points that hand page display and native destinations to the dependency
 * provider's singleton instance.
 */
package com.next.space.kmm.navigation

import com.next.space.kmm.common.AppUiContext
import com.next.space.kmm.provider.KmmDependenciesProvider
import com.zenrorel.application.activity.topActivity
import com.zenrorel.application.applicationContext

fun showPageWithId(pageId: String) {
    // Prefers the foreground activity and falls back to the application context when no activity
    // is on top.
    val context = (topActivity ?: applicationContext)
    KmmDependenciesProvider.instance.displayPageWithId(
        context = context, pageId = pageId
    )
}

/**
 * Returns whatever the provider reports for this destination.
 */
fun navNativeDestination(destination: NavDestination, appUiContext: AppUiContext?): Boolean {
    return KmmDependenciesProvider.instance.navNativeDestination(destination, appUiContext)
}
