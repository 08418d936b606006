package com.next.space.kmm.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.next.space.cflow.resources.R

/**
 * Property names are generated lambda identifiers, so the naming lint rule is suppressed for this
 * object.
 */
@Suppress("ktlint:standard:property-naming")
internal object ComposableSingletonsTitleBarKt {
    // Title action: back icon only
    val lambda_541690370: @Composable TitleActionScopeInstance.() -> Unit =
        {
            iconBack()
        }

    // Title bar showing the app name with a back icon
    val lambda_1393742038: @Composable () -> Unit =
        {
            TitleCenter(stringResource(R.string.flowus_app_name), lambda_541690370)
        }
}
