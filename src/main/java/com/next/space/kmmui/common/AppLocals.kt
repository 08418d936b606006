/*
 * Declares the app-wide composition locals and provides them in a fixed order. The platform
 * provider runs first, so that LocalAppUiContext is set. The colour palette is then chosen from
 * that context's dark-theme flag, and the colours are provided together with a wrapped platform
 * navigator. Reading the UI-context or navigator local without a provider throws, while the
 * colours fall back to the light palette.
 */
package com.next.space.kmmui.common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf

import com.next.space.kmm.common.AppUiContext
import com.next.space.kmmui.navigation.AppNavigator
import com.next.space.kmmui.navigation.AppNavigatorWrapper
import com.next.space.kmmui.theme.AppColors

/**
 * neverEqualPolicy treats every provided value as changed, so readers recompose even when the new
 * AppUiContext equals the old one.
 */
val LocalAppUiContext = compositionLocalOf<AppUiContext>(
    neverEqualPolicy(),
) {
    noLocalProvidedFor("LocalAppUiContext")
}

val LocalAppNavigator = staticCompositionLocalOf<AppNavigator> {
    noLocalProvidedFor("LocalAppNavigator")
}

val LocalAppColors = staticCompositionLocalOf {
    AppColors.light
}

private fun noLocalProvidedFor(name: String): Nothing {
    error("CompositionLocal $name not present")
}

@Composable
fun ProvideAppCompositionLocals(
    content: @Composable () -> Unit,
) {
    ProvidePlatformAppCompositionLocals {
        // This read must stay inside the platform provider's content; outside it, the read reaches
        // the throwing default.
        val appUiContext = LocalAppUiContext.current
        // Keyed on the context, so a newly provided context re-picks light or dark colours.
        val appColors = remember(appUiContext) {
            if (appUiContext.isDarkTheme) {
                AppColors.dark
            } else {
                AppColors.light
            }
        }
        CompositionLocalProvider(
            LocalAppColors provides appColors,
            LocalAppNavigator provides AppNavigatorWrapper(createPlatformNavigator()),
        ) {
            content.invoke()
        }
    }
}

