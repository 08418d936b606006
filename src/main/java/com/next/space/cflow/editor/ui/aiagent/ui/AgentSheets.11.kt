package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.next.space.cflow.editor.ui.aiagent.model.AgentBackgroundTask
import com.next.space.kmmui.common.localAppColors
import com.next.space.kmmui.theme.AppColors
import com.next.space.kmmui.theme.AppTextStyle
import com.next.space.cflow.resources.R

/**
 * Maps the raw state string to a label. Matching is exact and case-sensitive, so any state not
 * listed here, including a different casing, shows the unknown label.
 */
@Composable
private fun backgroundStatusText(task: AgentBackgroundTask): String = when (task.state) {
        "queued" -> stringResource(if (task.dependsOnJobIds.isNotEmpty()) {
            R.string.agent_parity_bg_waitingdependencies
        } else {
            R.string.agent_bg_queued
        })

        "submitting" -> stringResource(R.string.agent_bg_submitting)
        "submission_unknown" -> stringResource(R.string.agent_bg_submission_unknown)
        "waiting_provider" -> stringResource(
            if (task.kind == "video") R.string.agent_parity_bg_generatingvideo else R.string.agent_parity_bg_generatingaudio
        )

        "rendering" -> stringResource(R.string.agent_bg_rendering)
        "downloading" -> stringResource(R.string.agent_bg_downloading)
        "ready" -> if (task.published) {
            // Once published, the delivered label wins regardless of taskKind, goalId or activity.
            stringResource(R.string.agent_bg_delivered)
        } else {
            stringResource(
                if (task.taskKind != null && task.goalId == null) R.string.agent_parity_bg_materialready else if (task.isActiveBySelf()) {
                    R.string.agent_parity_bg_delivering
                } else {
                    R.string.agent_bg_ready_unpublished
                }
            )
        }
        "failed" -> stringResource(R.string.agent_bg_failed)
        "cancelled" -> stringResource(R.string.agent_bg_cancelled)
        else -> stringResource(R.string.agent_bg_unknown)
    }

@Composable
fun AgentMarkdownPreviewDialog(
    title: String,
    content: String,
    onDismiss: () -> Unit,
) {
    val colors = localAppColors.current
    // Padding is applied before heightIn and verticalScroll, so the 560dp cap covers the padded
    // box and the 16dp inset stays fixed while content scrolls.
    AgentBottomSheet(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp))
                .background(colors.main_color_w4)
                .padding(16.dp)
                .heightIn(max = 560.dp)
                .verticalScroll(rememberScrollState())
        ) {
            Text(title, color = colors.text_color_1, style = AppTextStyle.h4_16px_medium)
            Spacer(modifier = Modifier.height(8.dp))
            AgentMarkdownText(content)
        }
    }
}

@Composable
fun AgentSkillUploadDialog(
    isUploading: Boolean,
    isGithubEnabled: Boolean,
    hasFile: Boolean,
    onPickFile: (String) -> Unit,
    onImportGithub: (String, String) -> Unit,
    onDismiss: () -> Unit,
) {
    val colors = localAppColors.current
    var githubUrl by remember { mutableStateOf("") }
    // Defaults to the user scope; the value is one of the option values passed to
    // WorkspaceFilterMenu and is handed unchanged to both upload paths.
    var targetScope by remember { mutableStateOf("user") }
    AgentWorkspaceSheet(
        title = stringResource(R.string.agent_skill_upload_title),
        onDismiss = onDismiss,
        dismissable = !isUploading,
    ) {
        // One-shot notice for validation errors.
        val toast = LocalAgentToast.current
        // Resolved here because stringResource is composable and cannot be called inside the
        // onClick lambda where the toast is raised.
        val errEmptyGithubUrlToast = stringResource(R.string.agent_bg_err_empty_github_url)
        Column(
            Modifier.fillMaxWidth().padding(top = 16.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Scope selector
            WorkspaceFilterMenu(
                options = listOf(
                    WorkspaceFilterMenuOption(stringResource(R.string.agent_skill_scope_user), "user"),
                    WorkspaceFilterMenuOption(stringResource(R.string.agent_skill_scope_workspace), "workspace"),
                ),
                selectedValue = targetScope,
                onValueChange = { targetScope = it },
                enabled = !isUploading,
            )

            // Local ZIP upload
            Button(
                onClick = { onPickFile(targetScope) },
                modifier = Modifier.fillMaxWidth().height(44.dp),
                shape = RoundedCornerShape(8.dp),
                enabled = !isUploading,
                colors = ButtonDefaults.buttonColors(containerColor = colors.main_color_accent),
            ) {
                // The icon is dropped while uploading, but the spacer stays, so the label keeps
                // its 8dp left offset in both states.
                if (!isUploading) {
                    AppIcon(name = "ai_agent_attachment_icon_tool_calls", tint = colors.text_color_white)
                }
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    stringResource(if (isUploading) R.string.agent_skill_uploading else R.string.agent_skill_upload_zip),
                    color = colors.text_color_white, style = AppTextStyle.default,
                )
            }

            // GitHub import
            if (isGithubEnabled) {
                Row(
                    Modifier.fillMaxWidth().padding(vertical = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    HorizontalDivider(modifier = Modifier.weight(1f), color = colors.stroke_color)
                    Text(stringResource(R.string.agent_skill_or), color = colors.text_color_3, style = AppTextStyle.s)
                    HorizontalDivider(modifier = Modifier.weight(1f), color = colors.stroke_color)
                }
                OutlinedTextField(
                    value = githubUrl,
                    onValueChange = { githubUrl = it },
                    placeholder = { Text(stringResource(R.string.agent_skill_github_hint), style = AppTextStyle.default, color = colors.text_color_3) },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = AppTextStyle.default.copy(color = colors.text_color_1),
                    shape = RoundedCornerShape(8.dp),
                    singleLine = true,
                    colors = agentOutlinedFieldColors(),
                )
                // The URL is trimmed before the emptiness check, so input of only spaces raises
                // the toast instead of starting an import.
                AgentPrimaryText(
                    stringResource(R.string.agent_skill_import_github),
                    onClick = {
                        val url = githubUrl.trim()
                        if (url.isEmpty()) toast(errEmptyGithubUrlToast)
                        else onImportGithub(url, targetScope)
                    },
                    enabled = !isUploading,
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                )
            }
        }
    }
}
