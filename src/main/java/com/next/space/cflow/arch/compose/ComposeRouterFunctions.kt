@file:JvmName("ComposeRouterFunctions")

package com.next.space.cflow.arch.compose

import androidx.compose.runtime.Composable
import androidx.lifecycle.LifecycleOwner
import com.next.space.cflow.arch.dialog.config.SheetStyle

/**
 * Shows [content] as a popup over [lifecycleOwner] through the registered ComposeRouter (see
 * ComposeRouter.showPopup).
 */
fun showPopup(
    lifecycleOwner: LifecycleOwner,
    sheetStyle: SheetStyle?,
    tag: String? = null,
    content: @Composable () -> Unit,
) = ComposeRouter.getInstance().showPopup(lifecycleOwner, sheetStyle, tag, content)
