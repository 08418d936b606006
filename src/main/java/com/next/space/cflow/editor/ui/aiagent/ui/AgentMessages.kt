package com.next.space.cflow.editor.ui.aiagent.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.next.space.cflow.editor.ui.aiagent.model.AgentMessage
import com.next.space.cflow.resources.R
import com.next.space.kmmui.common.localAppColors
import com.next.space.kmmui.theme.AppTextStyle

/**
 * Renders a user message bubble: optional tag row, optional attachment row, then body text
 * collapsed to 7 lines with a show more/less toggle.
 */
@Composable
fun AgentUserMessage(
    message: AgentMessage,
    modifier: Modifier = Modifier,
) {
    val colors = localAppColors.current
    // Keyed on message.id so a reused composable for another message starts collapsed instead of
    // inheriting the previous message's state.
    var expanded by remember(message.id) { mutableStateOf(false) }
    // Starts false and is set after the first text layout, so the toggle appears only from the
    // next recomposition once the text is measured to exceed 7 lines.
    var needsExpand by remember(message.id) { mutableStateOf(false) }

    // 气泡容器
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(colors.bg_color_1)
            .padding(12.dp),
    ) {
        // Tags（标签行）
        if (message.tags.isNotEmpty()) {
            // Scrolls horizontally so any number of tags stays on one line rather than wrapping.
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                message.tags.forEach { tag ->
                    Text(
                        text = tag.title,
                        modifier = Modifier
                            .padding(end = 6.dp)
                            .clip(RoundedCornerShape(4.dp))
                            .background(colors.main_color_w1)
                            .padding(horizontal = 6.dp, vertical = 2.dp),
                        color = colors.main_color_B1,
                        maxLines = 1,
                        style = AppTextStyle.c5_12px_regular,
                    )
                }
            }
            // Spacer sits inside the check, so an empty tag list adds no gap above the body.
            Spacer(Modifier.height(6.dp))
        }

        // 图片/附件
        if (message.attachments.isNotEmpty()) {
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                verticalAlignment = Alignment.CenterVertically
            ) {
                message.attachments.forEach { att ->
                    AttachmentChip(att)
                    // Trailing spacer follows every chip, including the last, so the row ends with
                    // 6dp of padding.
                    Spacer(Modifier.width(6.dp))
                }
            }
            Spacer(Modifier.height(6.dp))
        }

        // 正文：支持选择 + 展开/收起
        SelectionContainer {
            Text(
                text = message.text,
                color = colors.text_color_1,
                style = AppTextStyle.c1_16px_regular,
                maxLines = if (expanded) Int.MAX_VALUE else 7,
                overflow = TextOverflow.Ellipsis,
                onTextLayout = { result ->
                    if (!expanded) {
                        // Overflow is sampled only while collapsed: at Int.MAX_VALUE lines nothing
                        // overflows, so updating here when expanded would hide the toggle and
                        // leave the user unable to collapse again.
                        needsExpand = result.hasVisualOverflow
                    }
                },
            )
        }

        // Shown only for text that overflowed 7 lines; short messages get no toggle at all.
        if (needsExpand) {
            Text(
                text = stringResource(
                    if (expanded) R.string.agent_message_show_less else R.string.agent_message_show_more
                ),
                modifier = Modifier
                    .clickable { expanded = !expanded }
                    .padding(top = 6.dp),
                color = colors.text_color_4,
                style = AppTextStyle.c5_12px_regular,
            )
        }
    }
}
