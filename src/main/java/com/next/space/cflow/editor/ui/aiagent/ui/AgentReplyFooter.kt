/*
 * Draws the strip under one agent reply: an optional cancelled or failure line, then a row of
 * reply details and a row of actions, plus a confirmation dialog for regenerating. The status
 * comes from the status parameter or, if that is null, from the reply itself. A status whose
 * blocksSending is true stops drawing after the failure line. Saving and regenerating are done by
 * the caller through the callbacks; this code only picks labels and enabled states from the flags
 * it is given. The copied and dialog flags are kept per turnId.
 */
@file:OptIn(ExperimentalLayoutApi::class)

package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.foundation.layout.ExperimentalLayoutApi

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.next.space.cflow.editor.ui.aiagent.model.AgentCredits
import com.next.space.cflow.editor.ui.aiagent.model.AgentMessage
import com.next.space.cflow.editor.ui.aiagent.model.AgentReference
import com.next.space.cflow.editor.ui.aiagent.model.AgentStatus
import com.next.space.cflow.resources.R
import com.next.space.kmmui.common.localAppColors
import com.next.space.kmmui.theme.AppTextStyle
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.launch

@Composable
fun AgentReplyFooter(
    message: AgentMessage,
    status: AgentStatus?,
    references: List<AgentReference>,
    isRegenerateEnabled: Boolean,
    canSave: Boolean,
    isSaving: Boolean,
    isSaved: Boolean,
    onRetry: () -> Unit,
    onSave: () -> Unit,
    onOpenSaved: () -> Unit,
    modifier: Modifier = Modifier,
    isSaveFailed: Boolean = false,
    canOpenSaved: Boolean = false
) {
    val colors = localAppColors.current
    val clipboard = LocalClipboardManager.current
    // Keyed on turnId so that showing a different turn resets the label to the plain copy text
    // instead of carrying over "copied".
    val copied = remember(message.turnId) { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // Also keyed on turnId, so an open confirmation does not carry over to another turn's footer.
    val showRegenerateDialog = remember(message.turnId) { mutableStateOf(false) }
    // The status parameter takes precedence over the reply's stored status. If both are null, no
    // failure line is drawn and both rows are shown.
    val effectiveStatus = status ?: message.reply?.status

    if (
        effectiveStatus == AgentStatus.FAILED ||
        effectiveStatus == AgentStatus.CANCELLED
    ) {
        // Cancelled gets its own text. Every other failure is mapped by error code, and a null
        // code falls through to the generic failed text.
        val resource = if (effectiveStatus == AgentStatus.CANCELLED) {
            R.string.agent_response_cancelled
        } else {
            failureText(message.reply?.errorCode)
        }
        Text(
            text = stringResource(resource),
            modifier = modifier.padding(top = 8.dp),
            color = colors.text_color_4,
            style = AppTextStyle.c3_14px_regular
        )
    }

    // Early return from the composable. When the status blocks sending, the detail row, the action
    // row and the dialog are all skipped, even if the dialog flag is still set.
    if (effectiveStatus?.blocksSending == true) return

    Column(modifier = modifier) {
        FlowRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            if (effectiveStatus == AgentStatus.SUCCEEDED) {
                Text(
                    text = stringResource(R.string.agent_status_succeeded),
                    color = colors.text_color_4,
                    style = AppTextStyle.c5_12px_regular
                )
            }
            message.createdAt?.let { createdAt ->
                val formatted = remember(createdAt) {
                    // Uses the default locale's short date and time styles. Date(long) reads
                    // createdAt as milliseconds since the epoch. The formatted text is remembered
                    // per createdAt so it is not rebuilt on every recomposition.
                    DateFormat
                        .getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
                        .format(Date(createdAt))
                }
                Text(
                    text = formatted,
                    color = colors.text_color_4,
                    style = AppTextStyle.c5_12px_regular
                )
            }
            // Only drawn when the reply reports a credit count. personalCredit selects which
            // string the formatted amount is placed into.
            message.reply?.creditsUsed?.let { used ->
                Text(
                    text = stringResource(
                        if (message.reply.personalCredit) {
                            R.string.agent_response_personal_credits
                        } else {
                            R.string.agent_response_credits
                        },
                        AgentCredits.formatUsage(used)
                    ),
                    color = colors.text_color_4,
                    style = AppTextStyle.c5_12px_regular
                )
            }
        }

        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The copy action is offered only when the reply has non-blank text. Its label
            // switches to the copied text whenever the copied flag is true.
            if (message.text.isNotBlank()) {
                ReplyAction(
                    text = stringResource(
                        if (copied.value) {
                            R.string.agent_response_copied
                        } else {
                            R.string.agent_response_copy
                        }
                    ),
                    onClick = {
                        scope.launch(
                            block = AgentReplyFooterReplyCopier(
                                clipboard,
                                message,
                                references,
                                copied
                            )
                        )
                    }
                )
            }
            // Regenerating needs the original request and a terminal status, so it is not offered
            // while a reply is still running. A tap only opens the dialog; onRetry is called from
            // the dialog's confirm button.
            if (
                message.reply?.request != null &&
                message.reply.status.isTerminal
            ) {
                ReplyAction(
                    text = stringResource(R.string.agent_response_regenerate),
                    enabled = isRegenerateEnabled,
                    onClick = { showRegenerateDialog.value = true }
                )
            }
            if (message.text.isNotBlank()) {
                ReplyAction(
                    text = stringResource(
                        when {
                            isSaved -> R.string.agent_response_open_saved
                            isSaving -> R.string.agent_response_saving
                            isSaveFailed -> R.string.agent_save_retry
                            else -> R.string.agent_response_save
                        }
                    ),
                    enabled = isSaved || (canSave && !isSaving),
                    onClick = {
                        if (isSaved) onOpenSaved() else onSave()
                    }
                )
            }
            // Adds a separate open action when a save failed but something saved can still be
            // opened. It is disabled while a new save is running.
            if (isSaveFailed && canOpenSaved) {
                ReplyAction(
                    text = stringResource(R.string.agent_response_open_saved),
                    enabled = !isSaving,
                    onClick = onOpenSaved
                )
            }
        }
    }

    if (showRegenerateDialog.value) {
        // Dismissing, by the cancel button or outside the dialog, only clears the flag.
        AlertDialog(
            onDismissRequest = { showRegenerateDialog.value = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        showRegenerateDialog.value = false
                        onRetry()
                    },
                    enabled = isRegenerateEnabled
                ) {
                    Text(stringResource(R.string.agent_response_regenerate))
                }
            },
            dismissButton = {
                TextButton(
                    onClick = { showRegenerateDialog.value = false }
                ) {
                    Text(stringResource(R.string.agent_response_regenerate_cancel))
                }
            },
            title = {
                Text(stringResource(R.string.agent_response_regenerate_confirm))
            },
            text = {
                Text(stringResource(R.string.agent_response_regenerate_body))
            },
            containerColor = colors.bg_color_6,
            titleContentColor = colors.text_color_1,
            textContentColor = colors.text_color_4
        )
    }
}

/**
 * One text action with a minimum touch target of 44 by 44 dp and the button role for
 * accessibility.
 */
@Composable
private fun ReplyAction(
    text: String,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    val colors = localAppColors.current
    // When enabled is false, clickable ignores taps, and the text is drawn in the dimmer
    // text_color_5.
    Box(
        modifier = Modifier
            .sizeIn(minWidth = 44.dp, minHeight = 44.dp)
            .clickable(
                enabled = enabled,
                role = Role.Button,
                onClick = onClick
            )
            .padding(horizontal = 4.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = if (enabled) colors.text_color_4 else colors.text_color_5,
            style = AppTextStyle.c5_12px_regular
        )
    }
}

// Maps a failed reply's error code to the message shown to the user.
private fun failureText(code: String?): Int = when (code) {
    "PI_ORCHESTRATOR_DEADLINE_EXHAUSTED" -> R.string.agent_response_timeout
    "BUILDIN_PAID_MODEL_REQUIRED" -> R.string.agent_response_membership
    "BUILDIN_SPACE_MEMBERSHIP_REQUIRED" -> R.string.agent_response_membership
    "SPACE_CAPACITY_EXCEEDED" -> R.string.agent_response_capacity
    "PI_ORCHESTRATOR_TERMINAL_TRUTH_INVALID",
    "PI_HOST_ADAPTER_STATE_CONFLICT",
    "PI_TERMINAL_EVIDENCE_UNRECOVERABLE",
    "PI_EXECUTOR_TOOL_AMBIGUOUS" -> R.string.agent_response_interrupted
    else -> R.string.agent_response_failed
}
