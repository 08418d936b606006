/*
 * Builds the Android-side values behind the shared composition locals.
 * ProvidePlatformAppCompositionLocals makes an AppUiContext from the current view and
 * configuration and provides it through LocalAppUiContext. In edit mode the dark-theme flag comes
 * from the system night-mode bits. createPlatformNavigator wraps the page nav controller in a
 * navigator that is created once. stringResource resolves moko string resources against the
 * current context, with or without format arguments.
 */
package com.next.space.kmmui.common

import android.content.res.Configuration

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView

import com.next.space.cflow.arch.compose.LocalPageNavController
import com.next.space.cflow.arch.skin.isDarkSkin
import com.next.space.kmm.common.AppUiContext
import com.next.space.kmmui.navigation.AppNavigator
import com.next.space.kmmui.navigation.AppNavigatorAndroid

import dev.icerock.moko.resources.StringResource
import dev.icerock.moko.resources.desc.Resource
import dev.icerock.moko.resources.desc.ResourceFormatted
import dev.icerock.moko.resources.desc.StringDesc

@Composable
fun ProvidePlatformAppCompositionLocals(
    content: @Composable () -> Unit,
) {
    val view = LocalView.current

    val configuration = LocalConfiguration.current

    // The state is keyed only on configuration, so a new AppUiContext is built whenever the
    // configuration changes; a different view alone does not rebuild it.
    val state = remember(configuration) {
        mutableStateOf(
            if (view.isInEditMode) {
                // For example, night bits equal to UI_MODE_NIGHT_YES give a dark theme, while
                // UI_MODE_NIGHT_NO or undefined bits give a light one.
                val isDarkTheme = (configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
                AppUiContext(view, isDarkTheme = isDarkTheme)
            } else {
                // Outside edit mode the flag is taken from configuration.isDarkSkin rather than
                // from the raw night-mode bits.
                AppUiContext(view, isDarkTheme = configuration.isDarkSkin)
            }
        )
    }

    CompositionLocalProvider(
        LocalAppUiContext provides state.value
    ) {
        content.invoke()
    }
}

@Composable
fun createPlatformNavigator(): AppNavigator {
    val navController = LocalPageNavController.current
    // There are no keys, so if LocalPageNavController later provides a different controller, the
    // navigator keeps the first one.
    return remember { AppNavigatorAndroid(navController) }
}

@Composable
fun stringResource(
    res: StringResource,
    vararg formats: String,
): String {
    // Read so the string is resolved again when the configuration changes
    val configuration = LocalConfiguration.current
    // With no arguments the plain resource is used; otherwise the arguments are substituted in the
    // order given.
    return if (formats.isEmpty()) {
        StringDesc.Resource(res)
            .toString(LocalContext.current)
    } else {
        StringDesc.ResourceFormatted(res, *formats)
            .toString(LocalContext.current)
    }
}
