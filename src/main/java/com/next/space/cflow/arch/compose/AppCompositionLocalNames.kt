@file:JvmName("AppCompositionLocalNames")

package com.next.space.cflow.arch.compose

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.lifecycle.LifecycleOwner
import com.next.space.cflow.arch.compose.local.LocalPageNavController as PageNavController

/**
 * Lower-case names of the app's composition locals, for callers that use them.
 */
val localPageNavController: ProvidableCompositionLocal<PageNavController>
    get() = LocalPageNavController

val localLifecycleOwnerApp: ProvidableCompositionLocal<LifecycleOwner>
    get() = LocalLifecycleOwnerApp
