package com.next.space.kmm.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.next.space.cflow.resources.R

internal object ComposableSingletonsTitleBarKt {
    // Title action: back icon only
    val backAction: @Composable TitleActionScopeInstance.() -> Unit =
        {
            iconBack()
        }

    // Title bar showing the app name with a back icon
    val appNameTitle: @Composable () -> Unit =
        {
            TitleCenter(stringResource(R.string.flowus_app_name), backAction)
        }
}
