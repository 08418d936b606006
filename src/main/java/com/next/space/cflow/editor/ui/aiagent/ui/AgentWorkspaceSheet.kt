/*
 * Shows agent workspace screens in a near full-height modal bottom sheet, with a one-line header
 * and content recolored with the app palette. The sheet state is created once and reads the latest
 * dismissible flag, so a locked sheet refuses to hide. The close buttons and the
 * LocalAgentSheetDismiss value both launch work on a coroutine scope remembered with the sheet.
 * Each launch passes the sheet state along, together with onDismiss for the buttons or the
 * caller's action for the composition local.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.material3.ExperimentalMaterial3Api

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.next.space.cflow.resources.R
import com.next.space.kmmui.common.LocalAppColors
import com.next.space.kmmui.theme.AppTextStyle
import kotlinx.coroutines.launch

/** Lets sheet content close the enclosing sheet before running an action; outside a sheet the action runs directly. */
internal val LocalAgentSheetDismiss = staticCompositionLocalOf<((() -> Unit) -> Unit)> { { it() } }

/** Full-height modal sheet with a centered title, back and close actions, and themed content. */
@Composable
internal fun AgentWorkspaceSheet(
    title: String,
    onDismiss: () -> Unit,
    onBack: (() -> Unit)? = null,
    dismissible: Boolean = true,
    trailingClose: Boolean = false,
    partiallyExpanded: Boolean = false,
    trailing: @Composable RowScope.() -> Unit = {},
    content: @Composable ColumnScope.() -> Unit,
) {
    val colors = LocalAppColors.current
    // The confirmValueChange lambda is captured once when the sheet state is remembered, so it
    // reads this updated state; a plain parameter would freeze the dismissible value from the
    // first composition.
    val latestDismissible by rememberUpdatedState(dismissible)
    // For example, with dismissible false a swipe toward Hidden makes confirmValueChange return
    // false and the sheet stays open, while other targets are still allowed.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = !partiallyExpanded,
        confirmValueChange = { value -> latestDismissible || value != SheetValue.Hidden },
    )
    val scope = rememberCoroutineScope()
    val shape = RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp)
    // Both close buttons use this, so closing goes through the sheet state in the remembered scope
    // rather than calling onDismiss directly.
    val dismiss: () -> Unit = {
        scope.launch(block = AgentWorkspaceSheetHideThenDismiss(sheetState, onDismiss))
    }
    // Scrim taps and other system dismiss requests reach onDismiss only while dismissible is true.
    ModalBottomSheet(
        onDismissRequest = { if (dismissible) onDismiss() },
        sheetState = sheetState,
        shape = shape,
        containerColor = colors.bg_color_6,
        dragHandle = null,
    ) {
        // When onBack is null the handler is disabled, so back presses fall through to other
        // handlers.
        BackHandler(enabled = onBack != null) { onBack?.invoke() }
        // The 0.94 fraction leaves a strip of screen above the sheet.
        Column(Modifier.fillMaxHeight(0.94f).fillMaxWidth()) {
            Box(
                Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                // The 72dp side padding keeps the centered title clear of the 36dp icons placed at
                // either edge of the header.
                Text(
                    title,
                    Modifier.fillMaxWidth().align(Alignment.Center).padding(horizontal = 72.dp),
                    style = AppTextStyle.h4_16px_medium,
                    color = colors.text_color_1,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                if (onBack != null) AgentIconAction(
                    R.drawable.title_back_icon,
                    stringResource(R.string.agent_back),
                    modifier = Modifier.size(36.dp).align(Alignment.CenterStart),
                    onClick = onBack,
                )
                // Without a back action and unless asked to trail, the close action takes the start slot.
                if (!trailingClose && onBack == null) AgentIconAction(
                    R.drawable.ic_close_black_24px,
                    stringResource(R.string.agent_close),
                    enabled = dismissible,
                    modifier = Modifier.size(36.dp).align(Alignment.CenterStart),
                    onClick = dismiss,
                )
                Row(Modifier.align(Alignment.CenterEnd), verticalAlignment = Alignment.CenterVertically) {
                    trailing()
                    // Callers' trailing actions come before the close button, so the close button
                    // stays at the far end.
                    if (trailingClose || onBack != null) AgentIconAction(
                        R.drawable.ic_close_black_24px,
                        stringResource(R.string.agent_close),
                        enabled = dismissible,
                        modifier = Modifier.size(36.dp),
                        onClick = dismiss,
                    )
                }
            }
            // Overriding these scheme slots makes Material3 components inside the content pick up
            // the app's colors instead of the default scheme.
            MaterialTheme(colorScheme = MaterialTheme.colorScheme.copy(
                primary = colors.main_color_B1,
                onPrimary = Color.White,
                primaryContainer = colors.main_color_B1_006,
                surface = colors.bg_color_6,
                onSurface = colors.text_color_1,
                surfaceVariant = colors.bg_color_1,
                onSurfaceVariant = colors.text_color_4,
                outline = colors.divider_color_1,
            )) {
                // This replaces the default, which runs the action at once. Descendants can then
                // hand an action to the sheet, and it is launched together with the sheet state in
                // the sheet's coroutine scope.
                CompositionLocalProvider(
                    LocalAgentSheetDismiss provides { action ->
                        scope.launch(block = AgentWorkspaceSheetHideThenRunAction(sheetState, action))
                    },
                    content = { content() },
                )
            }
        }
    }
}
