/*
 * Renders one skill's detail view inside the agent sheet in two regions: a weighted, vertically
 * scrolling body and, below a divider, a fixed action bar. The body shows the error line, identity
 * header, warnings, description, optional detail sections, package files and, for editable skills,
 * a markdown draft editor. Every action is handed to a caller-supplied callback. The only local
 * state is the draft text and the overflow menu flag. SkillDetailSection renders the titled lists,
 * and formatSkillSize turns the byte counts in the file list into labels.
 */
package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.next.space.cflow.editor.ui.aiagent.AgentChatViewModel
import com.next.space.cflow.editor.ui.aiagent.model.AgentSkillItem
import com.next.space.cflow.resources.R
import com.next.space.kmmui.common.LocalAppColors
import com.next.space.kmmui.theme.AppTextStyle
import java.util.Locale

/**
 * Skill 详情页, 内联在 Agent Sheet 内容区中.
 *
 * 包含 preview 信息 + SKILL.md 草稿编辑器 (仅可编辑时显示).
 * 内容区域可滚动, 操作按钮固定在底部.
 */
@Composable
fun ColumnScope.AgentSkillDetailContent(
    detail: AgentChatViewModel.AgentSkillDetailState,
    languageTag: String,
    busy: Boolean,
    canInstallSpace: Boolean,
    onSaveDraft: (String) -> Unit,
    onPublish: () -> Unit,
    onCopy: () -> Unit,
    onArchive: () -> Unit,
    onUnshare: () -> Unit,
    onUninstall: () -> Unit,
    onToggleEnabled: () -> Unit,
    onInstallSpace: () -> Unit,
    onUse: (() -> Unit) -> Unit,
    onBack: () -> Unit,
    onClose: () -> Unit,
) {
    val c = LocalAppColors.current
    val skill: AgentSkillItem = detail.skill
    // Read from the composition here so the Use button's completion lambda can call it with
    // onClose after the caller finishes its work.
    val dismissSheet = LocalAgentSheetDismiss.current
    // The draft lives only in this state until Save is pressed. Keying on skill id and revision
    // rebuilds it from detail.markdown when either changes, which discards any unsaved typing. A
    // null markdown starts the field as an empty string.
    val markdown = remember(skill.id, detail.revision) { mutableStateOf(detail.markdown.orEmpty()) }
    // Opened by the more icon. Each menu item sets it back to false before calling its callback,
    // so the menu closes before the action starts.
    val menuExpanded = remember { mutableStateOf(false) }

    // While this content is composed, system back calls onBack instead of the default back
    // behaviour.
    BackHandler(onBack = onBack)

    // 可滚动内容区: error → 信息卡片 → 详情分区 → 草稿编辑器
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .weight(1f)
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // The error line sits above the rest, and all other content still renders beneath it.
        if (detail.error) {
            Text(
                text = stringResource(R.string.agent_request_error),
                color = c.main_color_R1,
            )
        }

        Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
            AgentGlyphIcon(agentSkillGlyph(skill), tint = c.text_color_4, size = 32)
            Spacer(Modifier.width(12.dp))
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(
                    text = skill.displayName(languageTag),
                    color = c.text_color_1,
                    style = AppTextStyle.h4_16px_medium,
                    fontSize = 18.sp,
                )
                // Only the exact value "user" gets the user label. Any other trust level,
                // including null, shows the official label.
                val trustText = if (skill.trustLevel == "user") stringResource(R.string.agent_skill_trust_user)
                else stringResource(R.string.agent_skill_trust_official)
                // listOfNotNull drops a null version, publisher or category but keeps empty
                // strings. With version "1.2", no publisher and category "Docs", the line reads
                // "<trust> · 1.2 · Docs". The trust label is never null, so the line is never
                // empty.
                Text(
                    text = listOfNotNull(trustText, skill.version, skill.publisher, skill.category).joinToString(" · "),
                    color = c.text_color_4,
                    style = AppTextStyle.c5_12px_regular,
                )
                // The raw id is shown dimmed to 70% alpha under the name and meta line.
                Text(
                    text = skill.id,
                    color = c.text_color_4.copy(alpha = 0.7f),
                    style = AppTextStyle.c5_12px_regular,
                )
            }
        }

        // The warning box appears only when there is at least one warning. Each warning gets its
        // own bulleted line.
        if (skill.warnings.isNotEmpty()) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(c.main_color_R1.copy(alpha = 0.06f), RoundedCornerShape(8.dp))
                    .padding(10.dp),
            ) {
                Text(text = stringResource(R.string.agent_skill_warning), color = c.main_color_R1)
                for (warning in skill.warnings) {
                    Text("· $warning", color = c.text_color_1, style = AppTextStyle.c5_12px_regular)
                }
            }
        }

        // Both a null and a whitespace-only description fall back to the localized placeholder.
        Text(
            text = skill.description?.takeIf { it.isNotBlank() }
                ?: stringResource(R.string.agent_skill_no_description),
            color = c.text_color_1,
            style = AppTextStyle.c3_14px_regular,
        )

        // suitableInputs is a single string, so it is wrapped in a one-item list for the shared
        // section layout.
        if (!skill.suitableInputs.isNullOrBlank()) {
            SkillDetailSection(
                title = stringResource(R.string.agent_skill_suitable_inputs),
                items = listOf(skill.suitableInputs),
            )
        }
        // Each optional section is skipped when its list is empty, so SkillDetailSection always
        // receives at least one item here.
        if (skill.examples.isNotEmpty()) {
            SkillDetailSection(stringResource(R.string.agent_skill_examples), skill.examples)
        }
        if (skill.requestedCapabilities.isNotEmpty()) {
            SkillDetailSection(stringResource(R.string.agent_skill_requested_capabilities), skill.requestedCapabilities)
        }
        if (skill.changelog.isNotEmpty()) {
            SkillDetailSection(stringResource(R.string.agent_skill_changelog), skill.changelog)
        }

        if (detail.files.isNotEmpty()) {
            Text(
                text = stringResource(R.string.agent_skill_package_files),
                color = c.text_color_1,
                style = AppTextStyle.c4_14px_medium,
            )
            // Files appear in detail.files order. Each size is looked up in skill.fileSizes by the
            // same path string. A file with no entry shows as 0 and is formatted as "0 KB".
            for (file in detail.files) {
                Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
                    // The weighted name takes the remaining width, which keeps the size label
                    // pinned to the right edge.
                    Text(
                        text = file,
                        modifier = Modifier.weight(1f),
                        color = c.text_color_1,
                        style = AppTextStyle.c5_12px_regular,
                    )
                    Text(
                        text = formatSkillSize(skill.fileSizes[file] ?: 0L),
                        color = c.text_color_4,
                        style = AppTextStyle.c5_12px_regular,
                    )
                }
            }
        }

        if (detail.editable) {
            Text(
                text = stringResource(R.string.agent_skill_draft_editor),
                color = c.text_color_1,
                style = AppTextStyle.c4_14px_medium,
            )
            // While loading, the spinner replaces the field. The remembered draft state is kept
            // and shows again once loading ends.
            if (detail.loading) {
                CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 1.5.dp)
            } else {
                // Height is bounded between 180 and 300 dp, so a long draft cannot stretch the
                // outer scrolling column without limit. The monospace font suits markdown source.
                OutlinedTextField(
                    value = markdown.value,
                    onValueChange = { markdown.value = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 180.dp, max = 300.dp),
                    textStyle = AppTextStyle.c3_14px_regular.copy(fontFamily = FontFamily.Monospace),
                )
            }
        }
    }

    HorizontalDivider(color = c.divider_color_1)

    // 底部操作栏: 编辑按钮横向滚动, 菜单和安装按钮固定在右侧
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // This row takes the width left over after the menu and Use button and scrolls sideways.
        // Extra buttons therefore never push those two controls off screen.
        Row(
            modifier = Modifier
                .weight(1f)
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (detail.editable) {
                // Sends the current local draft text. It stays disabled while busy, while a save
                // is in flight, or when no revision is known yet.
                OutlinedButton(
                    onClick = { onSaveDraft(markdown.value) },
                    enabled = !busy && !detail.saving && detail.revision != null,
                ) {
                    Text(stringResource(R.string.agent_skill_save_draft))
                }
            }
            if (skill.isInstalled) {
                OutlinedButton(
                    onClick = onUninstall,
                    enabled = !busy,
                ) {
                    Text(stringResource(R.string.agent_skill_uninstall), color = c.main_color_R1)
                }
            }
        }

        // The Box anchors the DropdownMenu to the more icon's position.
        Box(contentAlignment = Alignment.TopStart) {
            AgentIconAction(
                iconRes = R.drawable.more_icon,
                contentDescription = stringResource(R.string.agent_more_actions),
                modifier = Modifier.size(32.dp),
                onClick = { menuExpanded.value = true },
            )
            DropdownMenu(
                expanded = menuExpanded.value,
                onDismissRequest = { menuExpanded.value = false },
                containerColor = c.bg_color_6,
                tonalElevation = 0.dp,
            ) {
                // Built-in skills never get the install-to-space entry or the enable toggle.
                if (canInstallSpace && !skill.isBuiltin) {
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.agent_skill_install_space)) },
                        onClick = { menuExpanded.value = false; onInstallSpace() },
                        enabled = !busy,
                    )
                }
                if (skill.isInstalled && !skill.isBuiltin) {
                    // The label reflects the current state: an enabled skill offers Disable, and a
                    // disabled one offers Enable.
                    DropdownMenuItem(
                        text = { Text(stringResource(if (skill.enabled) R.string.agent_skill_disable else R.string.agent_skill_enable)) },
                        onClick = { menuExpanded.value = false; onToggleEnabled() },
                        enabled = !busy,
                    )
                }
                if (detail.editable) {
                    // Publish uses the same enable conditions as Save. onPublish takes no text, so
                    // edits that have not been saved are not passed to it.
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.agent_skill_publish)) },
                        onClick = { menuExpanded.value = false; onPublish() },
                        enabled = !busy && !detail.saving && detail.revision != null,
                    )
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.agent_skill_copy)) },
                        onClick = { menuExpanded.value = false; onCopy() },
                        enabled = !busy,
                    )
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.agent_skill_archive), color = c.main_color_R1) },
                        onClick = { menuExpanded.value = false; onArchive() },
                        enabled = !busy,
                    )
                }
                // Unshare is offered only when the skill has a share id.
                if (skill.shareId != null) {
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.agent_skill_unshare), color = c.main_color_R1) },
                        onClick = { menuExpanded.value = false; onUnshare() },
                        enabled = !busy,
                    )
                }
            }
        }

        // onUse receives a completion lambda that calls dismissSheet with onClose, so the caller
        // decides when the sheet closes. The label reads Use for installed or built-in skills and
        // Install and use otherwise.
        Button(onClick = { onUse { dismissSheet(onClose) } }, enabled = !busy) {
            Text(
                stringResource(
                    if (skill.isInstalled || skill.isBuiltin) R.string.agent_skill_use
                    else R.string.agent_skill_install_use,
                ),
            )
        }
    }
}

/**
 * Shows the title, then each item as its own paragraph with 6 dp spacing. An empty list would show
 * only the title.
 */
@Composable
private fun SkillDetailSection(
    title: String,
    items: List<String>,
) {
    val c = LocalAppColors.current
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(text = title, color = c.text_color_1, style = AppTextStyle.c4_14px_medium)
        for (item in items) {
            Text(text = item, color = c.text_color_1, style = AppTextStyle.c3_14px_regular)
        }
    }
}

/**
 * Zero or negative sizes give "0 KB", and 512 gives "512 B". Kilobytes use integer division, so
 * 1536 gives "1 KB". From 1048576 up, sizes show one decimal in megabytes, so 1572864 gives "1.5
 * MB". The default locale decides the decimal separator.
 */
private fun formatSkillSize(bytes: Long): String {
    if (bytes <= 0L) return "0 KB"
    if (bytes < 1024) return "$bytes B"
    if (bytes < 1024L * 1024L) return "${bytes / 1024} KB"
    return String.format(Locale.getDefault(), "%.1f MB", bytes.toDouble() / (1024.0 * 1024.0))
}
