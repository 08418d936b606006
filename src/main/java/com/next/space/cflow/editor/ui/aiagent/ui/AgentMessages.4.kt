package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.next.space.cflow.editor.ui.aiagent.model.AgentReference
import com.next.space.cflow.resources.R
import com.next.space.kmmui.common.LocalAppColors
import com.next.space.kmmui.theme.AppTextStyle
import java.net.URI

@Composable
fun AgentReferenceDialog(
    reference: AgentReference,
    onOpenLink: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    val colors = LocalAppColors.current
    AgentBottomSheet(onDismiss = onDismiss) {
        Column(
            modifier =
                Modifier.clip(RoundedCornerShape(16.dp))
                    .background(colors.main_color_w4)
                    .padding(16.dp)
        ) {
            Text(
                text = "[${reference.index}] ${reference.title}",
                color = colors.text_color_1,
                style = AppTextStyle.h4_16px_medium,
            )
            Spacer(modifier = Modifier.height(6.dp))
            // Page references show a shortened page id, web references show the host
            val subtitle = reference.pageId?.let {
                // Only the first 18 characters of the page id are shown; a shorter id is shown
                // whole.
                stringResource(R.string.agent_reference_page, it.take(18))
            } ?: reference.url?.let { runCatching { URI(it).host }.getOrNull() ?: it }.orEmpty()
            Text(
                text = subtitle,
                color = colors.text_color_4,
                style = AppTextStyle.c5_12px_regular,
                maxLines = 1,
            )
            // Blank engine names are skipped so no empty line is left under the subtitle.
            reference.engine?.takeIf { it.isNotBlank() }?.let { engine ->
                Text(
                    text = engine,
                    color = colors.text_color_4,
                    style = AppTextStyle.c5_12px_regular,
                )
            }
            // Long content is capped at 240dp and scrolls inside the sheet rather than pushing the
            // open link off screen.
            if (reference.content.isNotBlank()) {
                Text(
                    text = reference.content,
                    color = colors.text_color_1,
                    style = AppTextStyle.c3_14px_regular,
                    modifier =
                        Modifier.heightIn(max = 240.dp)
                            .verticalScroll(rememberScrollState()),
                )
            }
            Spacer(modifier = Modifier.height(12.dp))
            (reference.url ?: reference.pageId?.let { "nxpage://$it" })?.let { openUrl ->
                Text(
                    text = stringResource(R.string.agent_reference_open),
                    color = colors.main_color_B1,
                    style = AppTextStyle.c6_12px_medium,
                    modifier =
                        Modifier.clip(RoundedCornerShape(6.dp))
                            .clickable {
                                // The sheet is dismissed before the link is handed on, so the
                                // navigation is not left behind an open sheet.
                                onDismiss()
                                onOpenLink(openUrl)
                            }
                            .padding(4.dp),
                )
            }
        }
    }
}

@Composable
private fun AgentReferenceList(
    references: List<AgentReference>,
    onOpenLink: (String) -> Unit,
) {
    // Keyed on the list size, so a list that grows or shrinks starts collapsed again; a same-size
    // replacement keeps the current expanded state.
    var expanded by remember(references.size) { mutableStateOf(false) }
    // Lists no longer than AgentReferenceCollapsedCount are always shown whole, and no expand link
    // appears for them.
    val shownReferences =
        if (expanded || references.size <= AgentReferenceCollapsedCount) {
            references
        } else {
            references.take(AgentReferenceCollapsedCount)
        }
    // Zero whenever the full list is shown, either because it is expanded or already short enough.
    val hiddenCount = references.size - shownReferences.size
    Column(
        modifier = Modifier.clip(RoundedCornerShape(10.dp)),
    ) {
        shownReferences.forEachIndexed { index, reference ->
            AgentReferenceRow(
                reference = reference,
                onClick = { onOpenLink(reference.url ?: "nxpage://${reference.pageId}") },
            )
            // A divider follows every row except the last visible one, unless the expand/collapse
            // link comes next and still needs separating from it.
            if (index != shownReferences.lastIndex || hiddenCount > 0) {
                HorizontalDivider(
                    color = LocalAppColors.current.line_color_2,
                    thickness = 1.dp,
                )
            }
        }
        // Once expanded, hiddenCount is zero, so expanded must also be checked or the collapse
        // link would disappear and the list could not shrink back.
        if (hiddenCount > 0 || expanded) {
            Text(
                text =
                    if (expanded) {
                        stringResource(R.string.agent_reference_collapse)
                    } else {
                        // The expand label is formatted with the number of rows currently hidden.
                        stringResource(R.string.agent_reference_expand, hiddenCount)
                    },
                style = AppTextStyle.c5_12px_regular,
                color = LocalAppColors.current.main_color_B1,
                modifier =
                    Modifier.fillMaxWidth()
                        .clickable { expanded = !expanded }
                        .padding(horizontal = 10.dp, vertical = 7.dp),
            )
        }
    }
}

/**
 * 参考列表
 */
@Composable
private fun AgentReferenceRow(
    reference: AgentReference,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Padding comes before the minimum height, so the 34dp minimum applies to the content and the
    // row is at least 50dp tall.
    Row(
        modifier =
            modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(horizontal = 10.dp, vertical = 8.dp)
                .defaultMinSize(minHeight = 34.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier =
                Modifier.size(24.dp)
                    .clip(RoundedCornerShape(50))
                    .background(LocalAppColors.current.main_background_4),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = reference.index.toString(),
                style = AppTextStyle.c5_12px_medium,
                color = LocalAppColors.current.text_color_2,
            )
        }
        Spacer(modifier = Modifier.width(6.dp))
        Box(
            modifier =
                Modifier.size(18.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(LocalAppColors.current.main_background_4),
            contentAlignment = Alignment.Center,
        ) {
            // The title's first letter is preferred, then the URL's, then a fixed "N" when both
            // are empty or absent. A blank title starting with a space yields a space, not the
            // fallback.
            val initial = reference.title.firstOrNull()?.uppercaseChar()?.toString()
                ?: reference.url?.firstOrNull()?.uppercaseChar()?.toString()
                ?: "N"
            Text(
                text = initial,
                fontSize = 11.sp,
                lineHeight = 14.sp,
                fontWeight = FontWeight.Medium,
                color = LocalAppColors.current.text_color_3,
            )
        }
        Spacer(modifier = Modifier.width(6.dp))
        // A blank title falls back to the URL, then the page id, then an empty string.
        Text(
            text = reference.title.ifBlank { reference.url ?: reference.pageId.orEmpty() },
            style = AppTextStyle.c5_12px_regular,
            color = LocalAppColors.current.text_color_3,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f),
        )
    }
}
