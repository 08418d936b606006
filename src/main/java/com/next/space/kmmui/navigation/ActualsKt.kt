/*
 * Shows Compose content as a page on Android. It takes the lifecycle owner from the given UI
 * context, or from the top fragment activity when there is none. The content is shown once that
 * owner is resumed, either pushed onto the owner's existing navigation or opened in a new popup.
 */
@file:JvmName("ActualsKt")

package com.next.space.kmmui.navigation

import androidx.compose.runtime.Composable
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.next.space.cflow.arch.compose.local.LocalPageNavController
import com.next.space.cflow.arch.compose.showPopup
import com.next.space.kmm.common.AppUiContext
import com.next.space.kmm.navigation.ShowPageType
import com.zenrorel.application.activity.getTopFragmentActivity

fun showComposePagePlatform(
    appUiContext: AppUiContext?,
    pageType: ShowPageType,
    inheritNavController: Boolean,
    content: @Composable () -> Unit,
) {
    // Falls back to the top fragment activity when the context is null or carries no lifecycle
    // owner; if both are null, the run block below is skipped and nothing is shown.
    val lifecycleOwner: LifecycleOwner? =
        appUiContext?.lifecycleOwner ?: getTopFragmentActivity()
    lifecycleOwner?.run {
        // The block waits until the owner reaches the resumed state, so a page requested while in
        // the background appears only after returning to the foreground.
        lifecycleScope.launchWhenResumed {
            if (inheritNavController) {
                //使用同一个导航引擎
                LocalPageNavController(this@run).navigate(pageType.toSheetStyle(), content)
            } else {
                //启用新的导航引擎，在popup中
                this@run.showPopup(pageType.toSheetStyle(), content = content)
            }
        }
    }
}
