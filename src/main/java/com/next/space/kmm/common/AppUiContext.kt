/*
 * Bundles a view with a context and a dark-theme flag, both fixed at construction, while the host
 * activity and lifecycle owner are worked out again on every read.
 */
package com.next.space.kmm.common

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.next.space.cflow.arch.skin.isDarkSkin
import com.zenrorel.application.activity.findActivity
import com.zenrorel.application.activity.findLifecycleOwner
import com.zenrorel.application.lifecycle.findViewLifecycleOwner

class AppUiContext(val view: View, val context: Context = view.context, val isDarkTheme: Boolean = context.isDarkSkin) {
    /**
     * Found by searching from context, so a context that is not an activity can yield null.
     */
    val hostActivity: Activity?
        get() = context.findActivity()

    // 优先使用 View 所在且至少已创建的生命周期, 否则回退到 Context 的生命周期
    val lifecycleOwner: LifecycleOwner?
        get() = view.findViewLifecycleOwner().takeIf { it?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.CREATED) == true } ?: context.findLifecycleOwner()
}
