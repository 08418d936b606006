/*
 * Declares three static composition locals that AppComposeWrapper fills. Each default throws, so
 * reading one outside that wrapper fails on first access.
 */
package com.next.space.cflow.arch.compose

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.LifecycleOwner
import com.next.space.cflow.arch.compose.local.LocalPageNavController

val LocalLifecycleOwnerApp: ProvidableCompositionLocal<LifecycleOwner> =
    staticCompositionLocalOf {
        noLocalProvidedFor("LocalLifeCycleOwnerApp")
    };

val LocalPageNavController: ProvidableCompositionLocal<LocalPageNavController> =
    staticCompositionLocalOf {
        noLocalProvidedFor("LocalPageNavController")
    };

/**
 * Nullable, so a provided null, meaning no window was found, differs from no provider at all.
 */
val LocalWindowInsetsController: ProvidableCompositionLocal<WindowInsetsControllerCompat?> =
    staticCompositionLocalOf {
        noLocalProvidedFor("LocalWindowInsetsController")
    };


/**
 * Returning Nothing lets this stand in as the default of any local's type.
 */
private fun noLocalProvidedFor(name: String): Nothing {
    error("CompositionLocal $name not present")
}
