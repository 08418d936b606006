/*
 * Builds the agent chat's top toolbar: a close button, an empty weighted title area that only
 * reacts to long presses, and the actions chosen by AgentToolbarLayout, split into inline icons
 * and an overflow dropdown. Private extensions on AgentToolbarAction give each action its icon,
 * label, enabled rule (read from the UI state) and handler. Every handler closes the menu and then
 * calls the matching callback. A single MutableState open flag is shared by the "more" button, the
 * dropdown and all handlers.
 */
@file:OptIn(ExperimentalFoundationApi::class)

package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.foundation.ExperimentalFoundationApi

import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.next.space.cflow.editor.ui.aiagent.AgentChatViewModel
import com.next.space.cflow.editor.ui.aiagent.model.AgentToolbarAction
import com.next.space.cflow.editor.ui.aiagent.model.AgentToolbarLayout
import com.next.space.cflow.resources.R
import com.next.space.kmmui.common.localAppColors
import com.next.space.kmmui.theme.AppTextStyle
import com.next.space.kmmui.widget.clickableSimple

@Composable
fun AgentChatToolbar(
    state: AgentChatViewModel.AgentUiState,
    onClose: () -> Unit,
    onNewConversation: () -> Unit,
    onOpenHistory: () -> Unit,
    onCopyWebLink: () -> Unit,
    onOpenTaskShare: () -> Unit,
    onTitleLongPress: () -> Unit,
) {
    val colors = localAppColors.current
    // The layout is recomputed on every recomposition. Because compact is fixed to false, the
    // inline and overflow split depends only on whether a conversation exists and on
    // taskShareEnabled.
    val toolbarLayout = AgentToolbarLayout.create(
        hasConversation = state.conversationId != null,
        taskShareVisible = state.taskShareEnabled,
        compact = false,
    )
    // The remember keys recreate the flag as false whenever the conversation id or the overflow
    // action list changes. A menu left open therefore closes after switching conversations or when
    // its contents change.
    val menuExpanded = remember(state.conversationId, toolbarLayout.overflowActions) { mutableStateOf(false) }

    // The 44dp row height matches the 44dp square touch box of each AgentToolbarIcon, so the icons
    // fill the bar vertically.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(44.dp)
            .padding(horizontal = 4.dp, vertical = 0.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AgentToolbarIcon(
            icon = R.drawable.ic_close_black_24px,
            label = stringResource(R.string.agent_close),
            onClick = onClose,
        )

        // Empty title area that fills the remaining width and reacts to long presses
        Text(
            text = "",
            modifier = Modifier
                .weight(1f)
                .combinedClickable(onClick = {}, onLongClick = onTitleLongPress),
            color = colors.text_color_1,
            textAlign = TextAlign.Center,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = AppTextStyle.h4_16px_medium
        )

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // NEW_CONVERSATION gets a 20dp glyph and every other inline action gets 24dp. The tap
            // box stays 44dp either way.
            toolbarLayout.inlineActions.forEach { action ->
                AgentToolbarIcon(
                    icon = action.icon,
                    label = stringResource(action.label),
                    enabled = action.isEnabled(state),
                    iconSize = if (action == AgentToolbarAction.NEW_CONVERSATION) 20 else 24,
                ) {
                    // Inline taps go through the same handle as menu items, so the menu flag is
                    // also reset to false here.
                    action.handle(
                        onNewConversation = onNewConversation,
                        onOpenHistory = onOpenHistory,
                        onOpenTaskShare = onOpenTaskShare,
                        onCopyWebLink = onCopyWebLink,
                        menuExpanded = menuExpanded,
                    )
                }
            }

            // The "more" button and its dropdown are only composed when the layout put at least
            // one action into overflow.
            if (toolbarLayout.overflowActions.isNotEmpty()) {
                // Wrapping the button and menu in one Box anchors the DropdownMenu to the button's
                // position.
                Box(contentAlignment = Alignment.TopStart) {
                    AgentToolbarIcon(
                        icon = R.drawable.ic_bar_more_20,
                        label = stringResource(R.string.agent_more_actions),
                        iconSize = 20,
                    ) {
                        // Only this button opens the menu. Dismissal and item selection both set
                        // the flag back to false.
                        menuExpanded.value = true
                    }
                    DropdownMenu(
                        expanded = menuExpanded.value,
                        onDismissRequest = { menuExpanded.value = false },
                        tonalElevation = 0.dp,
                        containerColor = colors.bg_color_6,
                    ) {
                        toolbarLayout.overflowActions.forEach { action ->
                            val enabled = action.isEnabled(state)
                            // enabled = false blocks the click, and the text and icon are dimmed
                            // to 0.35 alpha by hand. This matches the alpha AgentToolbarIcon uses
                            // for disabled inline icons.
                            DropdownMenuItem(
                                text = {
                                    Text(
                                        text = stringResource(action.label),
                                        modifier = Modifier.alpha(if (enabled) 1f else 0.35f),
                                        color = colors.text_color_1,
                                        style = AppTextStyle.c1_16px_regular
                                    )
                                },
                                onClick = {
                                    action.handle(
                                        onNewConversation = onNewConversation,
                                        onOpenHistory = onOpenHistory,
                                        onOpenTaskShare = onOpenTaskShare,
                                        onCopyWebLink = onCopyWebLink,
                                        menuExpanded = menuExpanded,
                                    )
                                },
                                leadingIcon = {
                                    AgentGlyphIcon(
                                        resId = action.icon,
                                        tint = colors.text_color_4,
                                        size = 24,
                                        modifier = Modifier.alpha(if (enabled) 1f else 0.35f),
                                    )
                                },
                                enabled = enabled,
                            )
                        }
                    }
                }
            }
        }
    }
}


/**
 * A new conversation is blocked while a message is sending or an attachment is uploading, and
 * history only while uploading. For example, sending = true with no upload disables
 * NEW_CONVERSATION but keeps HISTORY enabled. Share and copy link are always enabled. This is an
 * expression when, so a new enum constant fails to compile until it gets a branch here.
 */
private fun AgentToolbarAction.isEnabled(state: AgentChatViewModel.AgentUiState): Boolean = when (this) {
    AgentToolbarAction.NEW_CONVERSATION -> !state.sending && !state.hasUploadingAttachment
    AgentToolbarAction.HISTORY -> !state.hasUploadingAttachment
    AgentToolbarAction.SHARE,
    AgentToolbarAction.COPY_LINK -> true
}

/**
 * All four callbacks are passed in, but only the one matching the receiver is invoked.
 */
private fun AgentToolbarAction.handle(
    onNewConversation: () -> Unit,
    onOpenHistory: () -> Unit,
    onOpenTaskShare: () -> Unit,
    onCopyWebLink: () -> Unit,
    menuExpanded: MutableState<Boolean>,
) {
    // The menu is closed before the callback runs, so choosing an item dismisses the dropdown even
    // if the callback navigates away or opens another surface.
    menuExpanded.value = false
    when (this) {
        AgentToolbarAction.NEW_CONVERSATION -> onNewConversation()
        AgentToolbarAction.HISTORY -> onOpenHistory()
        AgentToolbarAction.SHARE -> onOpenTaskShare()
        AgentToolbarAction.COPY_LINK -> onCopyWebLink()
    }
}

/**
 * Renders a 44dp square tap target with a centred tinted glyph. When disabled, the whole box is
 * dimmed to 0.35 alpha and enabled is passed on to clickableSimple.
 */
@Composable
private fun AgentToolbarIcon(
    icon: Int,
    label: String,
    enabled: Boolean = true,
    iconSize: Int = 24,
    onClick: () -> Unit,
) {
    val colors = localAppColors.current
    Box(
        modifier = Modifier
            .size(44.dp)
            .alpha(if (enabled) 1f else 0.35f)
            .clickableSimple(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The label becomes the glyph's content description, so inline icons with no visible text
        // still have an accessible name.
        AgentGlyphIcon(
            resId = icon,
            contentDescription = label,
            tint = colors.text_color_4,
            size = iconSize,
        )
    }
}

/**
 * Maps each action to a drawable resource id. Inline icons and menu leading icons both use it, so
 * one action looks the same in either place.
 */
private val AgentToolbarAction.icon: Int
    get() = when (this) {
        AgentToolbarAction.NEW_CONVERSATION -> R.drawable.ic_agent_new_conversation
        AgentToolbarAction.HISTORY -> R.drawable.ic_line_page_history_24
        AgentToolbarAction.SHARE -> R.drawable.ic_editor_icon_menu_share
        AgentToolbarAction.COPY_LINK -> R.drawable.edit_bar_link
    }

/**
 * Maps each action to a string resource id. It is shown as menu item text in the overflow and used
 * as the content description for inline icons.
 */
private val AgentToolbarAction.label: Int
    get() = when (this) {
        AgentToolbarAction.NEW_CONVERSATION -> R.string.agent_history_new
        AgentToolbarAction.HISTORY -> R.string.agent_history_title
        AgentToolbarAction.SHARE -> R.string.agent_task_share
        AgentToolbarAction.COPY_LINK -> R.string.agent_copy_link
    }
