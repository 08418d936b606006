package com.zenrorel.arch.widget.progresshud

import androidx.lifecycle.LifecycleOwner

/**
 * Creates the HUD for a lifecycle owner (an activity or fragment).
 */
fun interface ProgressHUDProvider {
    fun onCreateProgressHUD(lifecycleOwner: LifecycleOwner): ProgressHUD
}
