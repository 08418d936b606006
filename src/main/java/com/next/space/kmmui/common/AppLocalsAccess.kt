package com.next.space.kmmui.common

import androidx.compose.runtime.ProvidableCompositionLocal
import com.next.space.kmm.common.AppUiContext
import com.next.space.kmmui.navigation.AppNavigator
import com.next.space.kmmui.theme.AppColors

/**
 * 同 [LocalAppColors]
 */
val localAppColors: ProvidableCompositionLocal<AppColors>
    get() = LocalAppColors

/**
 * 同 [LocalAppNavigator]
 */
val localAppNavigator: ProvidableCompositionLocal<AppNavigator>
    get() = LocalAppNavigator

/**
 * 同 [LocalAppUiContext]
 */
val localAppUiContext: ProvidableCompositionLocal<AppUiContext>
    get() = LocalAppUiContext
